/*
 * Shows a timestamped, styled log of serial frames from device connections and decodes any logged
 * line the user clicks into a table of fields. Connections push parsed frames through receiveEvent
 * and raw bytes through receiveBytes, and both append at mOffset, the tracked end of the log
 * document. Releasing the mouse over a line pulls out every bracketed hex group and feeds it to an
 * MMBParser. The parser's delegate then fills the breakdown table through submitFrameForBreakdown.
 * Toggle buttons write the showRxBytes and scrollToBottom flags that the writers read, and both
 * constructors must call initialSetup before touching any component.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.RhaSerialByteListener;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rhad.ui.plaf.CustomButtonFactory;
import com.telnoren.rhad.util.CustomSwingUtil;
import com.telnoren.rhad.zigbee.ZigbeeMessageHelper;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.ISerialDelegate;
import com.telnoren.serial.MMBParser;
import com.telnoren.serial.ParserResult;
import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.event.CaretEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import jiconfont.icons.FontAwesome;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialLogPane extends JPanel implements RhaSerialByteListener, MMBEventListener {

	private static final long serialVersionUID = 1L;

	// Serial Log stuff
	private StyledDocument 						mSerialLogDocument;
	/**
	 * Styles are built once in initialSetup, and each one pairs a colour, weight, slant and font
	 * family with one kind of log fragment.
	 */
	private Style 								errorStyle, rxStyle, txStyle, timeStampStyle, payloadBytesStyle, rawBytesStyle;
	private Logger 								LOG;
	/**
	 * Insertion point for the next log fragment. It equals the document length as long as only
	 * writeToLog and clearLog change the document, and clearLog resets it to 0.
	 */
	private int 								mOffset;
	private List<DeviceConnection> 				connectionList;
	/**
	 * Atomic flags because they are read inside the callbacks from the connections and written by
	 * the toggle handlers; showRxBytes starts false and scrollToBottom starts true.
	 */
	private AtomicBoolean 						showRxBytes, scrollToBottom;
	/**
	 * Only the connection constructor sets a formatter here; writeToLog reads it for every
	 * timestamp.
	 */
	private AtomicReference<DateTimeFormatter> 	timeFormat;
	/**
	 * Produces times as two-digit hour, minute and second followed by three-digit milliseconds,
	 * all separated by colons.
	 */
	private final DateTimeFormatter 			mTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss:SSS");

	
	// Serial Log Parser/Breakdown stuff
	private MMBParser 	parser;
	/**
	 * Group 1 captures the hex digits and spaces between a pair of square brackets, so "RX [F1 55
	 * 03]" yields "F1 55 03". Brackets holding any other character, such as a class name, do not
	 * match.
	 */
	private final String 	hexDataRegex = "(?:\\[)([0-9a-fA-F ]+)(?:\\])";
	private final Pattern 	pattern = Pattern.compile(hexDataRegex);
	private Matcher 		matcher;
	private ISerialDelegate serialParserDelegate;
	/**
	 * Number of characters searched on each side of the selection when the mouse-release handler
	 * looks for the clicked line. A longer line is not found as a whole.
	 */
	private final int 		MAX_LINE_LENGTH = 700;

	private static final int FONT_SIZE = 12;


	/**
	 * Creates a new SerialLogPane that logs the frames of the given connection.
	 */
	public SerialLogPane(DeviceConnection connection) {

		// Creates the instance of all objects and initialises all the appropriate variables needed.
		initialSetup();

		// The connection has to be in the list before registerListeners runs, because that method
		// subscribes only the connections already listed.
		connectionList.add(connection);

		timeFormat.set(mTimeFormatter);

		frameBreakdownScrollPane.setVisible(false);
		serialLogTextPane.setEditable(false);
		// The breakdown pane starts hidden, and a zero divider size keeps an empty drag bar from
		// showing.
		serialLogSplitPane.setDividerSize(0);
		
		registerListeners();
	}
	
	/**
	 * Creates a new blank instance of the Serial Log Pane, used to parse pasted logs.
	 */
	public SerialLogPane() {
		// initialSetup creates the components, so nothing may touch a component before this call.
		initialSetup();
		titleLabel.setText("Serial Log Parser");
		frameBreakdownScrollPane.setVisible(false);
		// Clicking the toggle selects it, which fires its item listener, makes the breakdown pane
		// visible and places the divider at 75 percent. This is why parser mode opens with the
		// table already shown.
		frameBreakdownToggleButton.doClick();
		// Editable so the user can paste a log into the pane. No connection is registered in this
		// mode, so the only way text arrives is by pasting.
		serialLogTextPane.setEditable(true);
		serialLogTextPane.setText("Paste a log file, and click on a RapidConnect frame to parse it.\n\n"
				+ "As long as the bytes in the frame are between square brackets, it will be parsed in the Frame Breakdown panel on the right.\n\n"
				+ "For example, click the following frame: [ F1 55 03 07 0F 03 04 00 03 00 47 3F 15 00 00 46 24 00 08 04 89 01 ]\n\n"
				+ "For the best effect, maximize the application window and re-size the breakdown panel as required.");
		// Disable/remove the irrelevant buttons
		maximizeButton.setVisible(false);
		minimizeButton.setVisible(false);
		scrollLockToggleButton.setVisible(false);
		bytesAsReceivedToggleButton.setVisible(false);

	}
	
	/**
	 * Builds the components, the styles, the parser and the flags that both constructors depend
	 * on. The document reference is taken after initComponents has created the text pane.
	 */
	private void initialSetup() {
		LOG = LoggerFactory.getLogger(this.getClass());

		initComponents();
		
		connectionList = new LinkedList<>();

		mSerialLogDocument 		= serialLogTextPane.getStyledDocument();
		mOffset 				= 0;

		final StyleContext styleContext = new StyleContext();
		// The local names only make the style calls read as flag pairs, so that !BOLD passes
		// false.
		Boolean BOLD = true, ITALIC = true;
		timeStampStyle = getStyle(styleContext, "timestamp", Color.BLUE, !BOLD, !ITALIC, FONT_SIZE, "unicode");
		txStyle = getStyle(styleContext, "tx", Color.BLACK, !BOLD, !ITALIC, FONT_SIZE, "unicode");
		rxStyle = getStyle(styleContext, "rx", Color.BLACK, BOLD, !ITALIC, FONT_SIZE, "unicode");
		payloadBytesStyle = getStyle(styleContext, "bytes", Color.BLACK, !BOLD, !ITALIC, FONT_SIZE, "unicode");
		rawBytesStyle = getStyle(styleContext, "raw", Color.BLACK, !BOLD, ITALIC, FONT_SIZE, "monospaced");
		errorStyle = getStyle(styleContext, "err", Color.RED, BOLD, !ITALIC, FONT_SIZE, "monospaced");
		
		// Parsed frames reach the breakdown table through this delegate. A parse failure only
		// writes a log line and leaves the table as it was.
		serialParserDelegate = new ISerialDelegate() {
			@Override
			public void onParseFailure(byte[] bytes, ParserResult result) {
				LOG.error("Breakdown problem");
			}
			
			@Override
			public void receiveMessage(IFrame frame) {
				// The table update is handed to CustomSwingUtil.invokeNowOrLater rather than
				// applied directly in the parser callback.
				CustomSwingUtil.invokeNowOrLater(() ->
					submitFrameForBreakdown(frame));
			}
		};
		
		// The parser keeps the delegate and calls it back for each frame it recognises in the
		// bytes that the mouse-release handler passes in.
		parser = new MMBParser(serialParserDelegate);

		frameBreakdownTable.setCellSelectionEnabled(true);

		showRxBytes 	= new AtomicBoolean(false);
		scrollToBottom 	= new AtomicBoolean(true);
		// This is left empty here. The connection constructor fills it after initialSetup returns.
		timeFormat 		= new AtomicReference<>();
	}
	
	/**
	 * Subscribes this pane to every listed connection for sent and received ARHAFrame events and
	 * for raw bytes. Calling it twice for the same connection subscribes it again.
	 */
	public void registerListeners() {
		// May have one or more gateway connections connected at any one time
		for (DeviceConnection connection : connectionList) {
			connection.addReceiveMessageListener(ARHAFrame.class, this);
			connection.addSendMessageListener(ARHAFrame.class, this);
			connection.addByteListener(this);
		}
	}

	/**
	 * Write bytes received from a DeviceConnection to the log.
	 */
	@Override
	public void receiveBytes(byte[] rxBytes) {
		// The log write and the scroll both go through CustomSwingUtil.invokeNowOrLater. The
		// scroll runs after the write so the maximum already includes the new line.
		CustomSwingUtil.invokeNowOrLater(() -> {
			// Bytes from this listener are always labelled RX, and they appear only while
			// showRxBytes is true.
			writeToLog(rxBytes, false);
			if (scrollToBottom.get()) {
				JScrollBar scrollBar = serialLogScrollPane.getVerticalScrollBar();
				scrollBar.setValue(scrollBar.getMaximum());
			}
		});
	}

	/**
	 * Write the received frame to the serial log.
	 */
	@Override
	public void receiveEvent(MMBEventObject obj) {
		// Sent frames and received frames both arrive here. Each one is written and then, if
		// scroll lock is on, the view jumps to the end.
		CustomSwingUtil.invokeNowOrLater(() -> {
			writeToLog(obj);
			if (scrollToBottom.get()) {
				JScrollBar scrollBar = serialLogScrollPane.getVerticalScrollBar();
				scrollBar.setValue(scrollBar.getMaximum());
			}
		});
	}

	public void close() {
		// There is nothing to close.
	}

	/**
	 * Create a style in the provided StyleContext with the given description and attributes.
	 * 
	 * @return A style associated with the provided description, added to the provided style context.
	 */
	private Style getStyle(StyleContext sc, String desc, Color fg, Boolean bold, Boolean italic, int fontSize, String fontFamily) {
		// Adds a named style with no parent to the shared context. Each call in initialSetup uses
		// a distinct name, so no style replaces another.
		Style style = sc.addStyle(desc, null);

		style.addAttribute(StyleConstants.Foreground, fg);
		style.addAttribute(StyleConstants.Bold, bold);
		style.addAttribute(StyleConstants.Italic, italic);
		style.addAttribute(StyleConstants.FontSize, fontSize);
		style.addAttribute(StyleConstants.FontFamily, fontFamily);

		return style;
	}

	/**
	 * Write a byte array to the serial log
	 * @param ba - The byte array to write to the log
	 * @param transmit - If true, the line is labelled TX, otherwise RX.
	 */
	private void writeToLog(byte[] ba, boolean transmit) {
		// Raw lines are written only while the raw-bytes toggle is on. The parsed-frame writer
		// skips received frames in that mode, so each received frame appears once, in one form or
		// the other.
		if (showRxBytes.get()) {
			final String timeString 	= String.format("%s ", LocalDateTime.now().format(timeFormat.get()));
			final String payloadString 	= String.format("%s [%s]", transmit ? "TX" : "RX", SerialUtil.toHexString(ba));
			final String endString 		= "\n";

			try {
				// Each fragment is inserted at mOffset, and mOffset then moves on by the
				// fragment's length, giving a line such as timestamp, "RX [..hex..]", newline in
				// order.
				mSerialLogDocument.insertString(mOffset, timeString, timeStampStyle);
				mOffset += timeString.length();

				mSerialLogDocument.insertString(mOffset, payloadString, rawBytesStyle);
				mOffset += payloadString.length();

				mSerialLogDocument.insertString(mOffset, endString, null);
				mOffset += endString.length();

			} catch (BadLocationException ex) {
				// A bad offset is only logged. If it happens partway through, the fragments
				// already inserted stay and mOffset has moved only past them.
				LOG.error(null, ex);
			}
		}
	}

	/**
	 * Write a MMBEventObject to the serial log
	 * @param obj - The MMBEventObject to write to the log
	 */
	private void writeToLog(MMBEventObject obj) {
		// Sent frames (isActive) are always logged. Received frames are logged only when raw bytes
		// are hidden, because receiveBytes shows them in raw mode instead.
		if (obj.isActive || !showRxBytes.get()) {
			// The cast assumes the event carries an IFrame, which is what the ARHAFrame
			// subscriptions in registerListeners deliver.
			IFrame frame = (IFrame) obj.eventObj;

			// The frame's own message time is converted to the system time zone, so the timestamp
			// shows when the frame was stamped rather than when it was written to the log.
			final String timeString 	= String.format("%s ", LocalDateTime.from(frame.getMessageTime().toInstant().atZone(ZoneId.systemDefault())).format(timeFormat.get()));
			// The line shows the direction followed by the frame class's simple name in brackets.
			// A class name holds letters outside hex, so the click parser does not read it as
			// bytes.
			final String frameString 	= String.format("%s [%s]", obj.isActive ? "TX" : "RX", frame.getClass().getSimpleName());
			final String payloadString 	= String.format(" [%s]", SerialUtil.toHexString(frame.getBytes()));
			final String endString 		= "\n";

			try {
				Style tsStyle = timeStampStyle;
				Style fsStyle = obj.isActive ? txStyle : rxStyle;
				Style psStyle = payloadBytesStyle;
				// When ZigbeeMessageHelper.isError reports the frame, all three fragments switch
				// to the red bold error style instead of the per-direction styles.
				if (ZigbeeMessageHelper.isError(frame)) {
					tsStyle = fsStyle = psStyle = errorStyle;
				}

				mSerialLogDocument.insertString(mOffset, timeString, tsStyle);
				mOffset += timeString.length();

				mSerialLogDocument.insertString(mOffset, frameString, fsStyle);
				mOffset += frameString.length();

				mSerialLogDocument.insertString(mOffset, payloadString, psStyle);
				mOffset += payloadString.length();

				mSerialLogDocument.insertString(mOffset, endString, null);
				mOffset += endString.length();

			} catch (BadLocationException ex) {
				LOG.error(null, ex);
			}
		}
	}

	/**
	 * Clears the log
	 */
	private void clearLog() {
		try {
			// The whole document is removed and mOffset goes back to 0 together, so the next write
			// starts at the top.
			mSerialLogDocument.remove(0, mSerialLogDocument.getLength());
			mOffset = 0;
		} catch (BadLocationException ex) {
			LOG.error(null, ex);
		}
	}
	
	// Stuff relating to the frame breakdown tables.
	private final String 	oneByteString = "%02X", twoByteString = "%02X %02X", oneIntString = "%d", startOfFrameString = "Start of Frame",
							frameNameString = "%s", sequenceNumberString = "Sequence Number", framePayloadLengthString = "Frame Payload Length",
							checkSumString = "Checksum", header[] = {"Byte Index", "Field Name", "Bytes", "Value"}, headerName = "Header %d", 
							headerNameIndex2 = "%s %d,%d", payloadLengthString = "Payload Length";
	/**
	 * Column slots in a breakdown row: the byte index, field name, bytes and value, four in total.
	 */
	private static final short MAX_FIELDS = 4,
								FIELD_BYTE_INDEX = 0,
								FIELD_FIELD_NAME = 1,
								FIELD_BYTES = 2,
								FIELD_VALUE = 3;
	private static final short PAYLOAD_LENGTH_BYTE = 2; // The third byte is the payload length byte.
	/**
	 * The shared model that every breakdown reuses. submitFrameForBreakdown sets its columns and
	 * installs it in place of the model the generated code creates.
	 */
	private DefaultTableModel model = new DefaultTableModel();
	
	/**
	 * Parse a received frame in the frame breakdown table, so the user can see all the different fields and what their values are.
	 * @param frame - The frame from which to break down the fields.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void submitFrameForBreakdown(IFrame frame) {
		
		// A single row array is refilled for each row. Slots that a row does not set keep their
		// previous content, so the first two rows have no value because that slot is still null.
		String breakdownData[] = new String[MAX_FIELDS];
		
		// The rows of the previous breakdown are cleared first, so the table always shows one
		// frame.
		clearFrameBreakdownTable();

		LOG.info("-----------------------> {}", frame.getClass().getSimpleName());

		
		byte[] ba = frame.getBytes(); // The byte array of the current frame
		int index = 0; // Frame byte index
		int fieldIndex = 0; // Field index for field objects in frame

		model.setColumnIdentifiers(header);
		// The four fixed header rows come out as "Header 0", "Header 1,2", "Header 3" and "Header
		// 4": the start byte, the two frame-type bytes, the sequence number and the payload
		// length.
		breakdownData[FIELD_BYTES] = String.format(oneByteString, ba[index]);
		breakdownData[FIELD_FIELD_NAME] = String.format(startOfFrameString); // Start of Frame is always the first byte.
		breakdownData[FIELD_BYTE_INDEX] = String.format(headerName, index); // Header index
		model.addRow(breakdownData);
		index++; // One byte has already been written, so move one index onward.

		breakdownData[FIELD_BYTES] = String.format(twoByteString, ba[index], ba[index + 1]);
		breakdownData[FIELD_FIELD_NAME] = String.format(frameNameString, frame.getClass().getSimpleName()); // Frame type data
		breakdownData[FIELD_BYTE_INDEX] = String.format(headerNameIndex2, "Header", index, (index + 1));
		model.addRow(breakdownData);
		index = index + 2; // Two bytes have been written, so move two indices onward.

		breakdownData[FIELD_BYTES] = String.format(oneByteString, ba[index]);
		breakdownData[FIELD_FIELD_NAME] = String.format(sequenceNumberString, ba[index]);
		// Masking with 0xFF shows the byte unsigned, so 0xF1 displays as 241 rather than -15.
		breakdownData[FIELD_VALUE] = String.format(oneIntString, ba[index] & 0xFF);
		breakdownData[FIELD_BYTE_INDEX] = String.format(headerName, index);
		model.addRow(breakdownData);
		index++;

		breakdownData[FIELD_BYTES] = String.format(oneByteString, ba[index]);
		breakdownData[FIELD_FIELD_NAME] = String.format(framePayloadLengthString, ba[index]);
		breakdownData[FIELD_VALUE] = String.format(oneIntString, ba[index] & 0xFF);
		breakdownData[FIELD_BYTE_INDEX] = String.format(headerName, index);
		model.addRow(breakdownData);
		index++;

		// The payload objects come from the ARHAFrame cast. They are matched by position to the
		// frame class's declared Java fields, which supply the row names.
		List<ASerialType> payloadFields = ((ARHAFrame) frame).getPayloadObjects();
		Field[] javaFields = frame.getClass().getDeclaredFields();

		// Go through the fields and actually place the data in the respective fields.
		// The fieldObj and field index in the javaFields array should increment together.
		int previousIndex = 0, lastIndex = 0;
		for (ASerialType payloadField : payloadFields) {
			Field javaField = javaFields[fieldIndex];

			// Get the name of the field. But first change the camelcase into a space deliminated string.
			// So "ClusterLibraryPayload" becomes "Cluster Library Payload".
			String javaFieldName = javaField.getName().replaceAll("([A-Z])", " $1");
			javaFieldName = javaFieldName.substring(0, 1).toUpperCase() + javaFieldName.substring(1); // Capitalise the first letter

			boolean skipField = false; // Some fields have a length of zero. If so, stop the breakdown there.

			int lengthOfString;
			// Handle the payload separately. Pull off the payload length byte, then do the rest of the payload. 
			if (javaFieldName.equalsIgnoreCase("payload")) {
				// The first byte is the payload length, which is removed from the displayed byte string. Add it as its own row first.
				String payloadString = SerialUtil.toHexString(payloadField.getBytes());
				// The code assumes the hex string is two digits per byte with one separator, so
				// "03 AA BB CC" gives "03" here with value 3, and substring(3) gives "AA BB CC".
				breakdownData[FIELD_BYTES] = payloadString.substring(0, 2);
				breakdownData[FIELD_FIELD_NAME] = String.format(payloadLengthString);
				breakdownData[FIELD_VALUE] = String.format(oneIntString, Integer.parseInt((payloadString.substring(0, 2)), 16));
				breakdownData[FIELD_BYTE_INDEX] = "";
				breakdownData[FIELD_BYTE_INDEX] += previousIndex;

				model.addRow(breakdownData);

				// Now add the rest of the string.
				fieldIndex++;
				// The length byte takes index previousIndex, so the rest of the payload starts one
				// byte later.
				previousIndex++;
				breakdownData[FIELD_BYTES] = payloadString.substring(3);
				breakdownData[FIELD_FIELD_NAME] = String.format(frameNameString, javaFieldName);
				lengthOfString = payloadString.substring(3).length();
			}
			else {
				breakdownData[FIELD_BYTES] = SerialUtil.toHexString(payloadField.getBytes());
				lengthOfString = SerialUtil.toHexString(payloadField.getBytes()).length();
				breakdownData[FIELD_FIELD_NAME] = String.format(frameNameString, javaFieldName);
			}
			breakdownData[FIELD_VALUE] = String.format(frameNameString, payloadField.toString());

			// Now get the number of bytes used by this field.
			int byteLength = 0;
			// Counts the hex digits by skipping spaces, and the halving below turns them into
			// bytes, so "AA BB CC" has 6 digits and 3 bytes.
			for (int i = 0; i < lengthOfString; i++) {
				if (breakdownData[FIELD_BYTES].charAt(i) != ' ') {
					byteLength++;
				}
			}

			// Write the byte range for this field.
			breakdownData[FIELD_BYTE_INDEX] = "";
			byteLength /= 2;
			// The byte count decides how the index range is written and how far lastIndex moves:
			// one byte as "n", two as "n,n+1", more as "n..m".
			switch (byteLength) {
			// A field with no bytes ends the loop without adding its row, and any later fields are
			// not shown.
			case 0: // Stop at this field.
				skipField = true;
				break;
			case 1:
				// This case and the next add to lastIndex rather than setting it, so they rely on
				// lastIndex equalling previousIndex when the field starts.
				breakdownData[FIELD_BYTE_INDEX] += previousIndex;
				lastIndex++;
				break;
			case 2:
				breakdownData[FIELD_BYTE_INDEX] += previousIndex + "," + (previousIndex + 1);
				lastIndex = lastIndex + 2;
				break;
			// The empty loop leaves lastIndex at previousIndex + byteLength - 1. For previousIndex
			// 3 and 4 bytes the row reads "3..6", and lastIndex then becomes 7.
			default:
				// Advance lastIndex to the last byte of this field.
				for (lastIndex = previousIndex; lastIndex < (previousIndex - 1) + byteLength; lastIndex++) {
				}

				breakdownData[FIELD_BYTE_INDEX] += previousIndex + ".." + lastIndex;
				lastIndex++;
				break;
			}
			if (skipField) {
				break;
			}
			
			model.addRow(breakdownData);

			// The next field starts where this one ended, which keeps the index ranges contiguous.
			previousIndex = lastIndex;
			fieldIndex++;
		}

		// The last two bytes are taken as the checksum, whatever the payload loop covered.
		breakdownData[FIELD_BYTES] = String.format(twoByteString, ba[ba.length - 2], ba[ba.length - 1]); // Value of checksum fields
		breakdownData[FIELD_FIELD_NAME] = String.format(checkSumString); // Checksum is the last two bytes.
		// The checksum is sent least significant byte first.
		breakdownData[FIELD_VALUE] = String.format(oneIntString, (ba[ba.length - 2] & 0xFF) | ((ba[ba.length - 1] & 0xFF) << 8));
		// The checksum row is labelled "CS 0,1" with its own numbering, separate from the header
		// and payload indices.
		breakdownData[FIELD_BYTE_INDEX] = String.format(headerNameIndex2, "CS", 0, 1); // Header index
		model.addRow(breakdownData);
		
		// Setting the model again makes the table use the shared model even if the generated one
		// is still installed.
		frameBreakdownTable.setModel(model);
	}

	/**
	 * Clears the frame breakdown table
	 */
	private void clearFrameBreakdownTable() {

		// Dropping every row empties the model but keeps its column identifiers.
		model.setRowCount(0);
		frameBreakdownTable.setModel(model);
	}
	

	/**
	 * Initializes the form components.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		titlePanel = new JPanel();
		titleLabel = new JLabel();
		paneControlPanel = new JPanel();
		minimizeButton = CustomButtonFactory.getInstance().getSplitPaneButton(com.telnoren.rhad.ui.interfaces.ButtonType.MINIMIZE_BUTTON);
		maximizeButton = CustomButtonFactory.getInstance().getSplitPaneButton(com.telnoren.rhad.ui.interfaces.ButtonType.MAXIMIZE_BUTTON);
		buttonPanel = new JPanel();
		scrollLockToggleButton = CustomButtonFactory.getInstance().getSerialLogToggleButton(com.telnoren.rhad.ui.interfaces.ButtonType.SCROLL_LOCK_BUTTON);
		frameBreakdownToggleButton = CustomButtonFactory.getInstance().getSerialLogToggleButton(com.telnoren.rhad.ui.interfaces.ButtonType.FRAME_BREAKDOWN_BUTTON);
		bytesAsReceivedToggleButton = CustomButtonFactory.getInstance().getSerialLogToggleButton(com.telnoren.rhad.ui.interfaces.ButtonType.SHOW_RAW_BYTES_BUTTON);
		clearLogButton = CustomButtonFactory.getInstance().getSerialLogButton(com.telnoren.rhad.ui.interfaces.ButtonType.CLEAR_LOG_BUTTON);
		rootPanel = new JPanel();
		serialLogSplitPane = new JSplitPane();
		frameBreakdownScrollPane = new JScrollPane();
		frameBreakdownTable = new JTable();
		serialLogScrollPane = new JScrollPane();
		serialLogTextPane = new JTextPane();

		setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 0, 0, new java.awt.Color(49, 49, 49)));
		setForeground(new java.awt.Color(255, 255, 255));
		setName("Form"); // NOI18N
		setLayout(new java.awt.BorderLayout());

		titlePanel.setBackground(
				com.telnoren.rhad.ui.plaf.CustomColours.LigherCharcoalBlack
				.getColor());
		titlePanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(
				javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0,
						new java.awt.Color(0, 51, 51)),
				javax.swing.BorderFactory.createEmptyBorder(0, 0, 2, 0)));
		titlePanel.setName("titlePanel"); // NOI18N

		titleLabel.setForeground(new java.awt.Color(255, 255, 255));
		titleLabel.setText("Serial Log");
		titleLabel.setName("titleLabel"); // NOI18N

		paneControlPanel.setBackground(
				com.telnoren.rhad.ui.plaf.CustomColours.LigherCharcoalBlack
				.getColor());
		paneControlPanel.setBorder(
				javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 2));
		paneControlPanel.setName("paneControlPanel"); // NOI18N
		paneControlPanel.setLayout(
				new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 2, 0));

		minimizeButton.setBackground(
				com.telnoren.rhad.ui.plaf.CustomColours.LigherCharcoalBlack
				.getColor());
		minimizeButton.setToolTipText("Minimize");
		minimizeButton.setMargin(new java.awt.Insets(2, 0, 2, 0));
		minimizeButton.setName("minimizeButton"); // NOI18N
		minimizeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				minimizeButtonActionPerformed(evt);
			}
		});
		paneControlPanel.add(minimizeButton);

		maximizeButton.setBackground(
				com.telnoren.rhad.ui.plaf.CustomColours.LigherCharcoalBlack
				.getColor());
		maximizeButton.setToolTipText("Maximize");
		maximizeButton.setName("maximizeButton"); // NOI18N
		maximizeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				maximizeButtonActionPerformed(evt);
			}
		});
		paneControlPanel.add(maximizeButton);

		javax.swing.GroupLayout titlePanelLayout = new javax.swing.GroupLayout(
				titlePanel);
		titlePanel.setLayout(titlePanelLayout);
		titlePanelLayout
		.setHorizontalGroup(
				titlePanelLayout
				.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(titlePanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(titleLabel,
								javax.swing.GroupLayout.DEFAULT_SIZE, 438,
								Short.MAX_VALUE)
						.addGap(18, 18, 18).addComponent(paneControlPanel,
								javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE)));
		titlePanelLayout
		.setVerticalGroup(
				titlePanelLayout
				.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(titleLabel).addComponent(paneControlPanel,
						javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.PREFERRED_SIZE));

		add(titlePanel, java.awt.BorderLayout.NORTH);

		buttonPanel.setBorder(
				javax.swing.BorderFactory.createEmptyBorder(1, 3, 1, 3));
		buttonPanel.setName("buttonPanel"); // NOI18N
		buttonPanel.setLayout(new javax.swing.BoxLayout(buttonPanel,
				javax.swing.BoxLayout.PAGE_AXIS));

		// The scroll toggle starts selected, which matches scrollToBottom starting true in
		// initialSetup.
		scrollLockToggleButton.setSelected(true);
		scrollLockToggleButton.setToolTipText(
				"Scroll to Bottom (currently enabled)");
		scrollLockToggleButton.setBorder(null);
		scrollLockToggleButton.setBorderPainted(false);
		scrollLockToggleButton.setFocusPainted(false);
		scrollLockToggleButton.setName("scrollLockToggleButton"); // NOI18N
		scrollLockToggleButton
		.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				scrollLockToggleButtonItemStateChanged(evt);
			}
		});
		buttonPanel.add(scrollLockToggleButton);

		frameBreakdownToggleButton.setBackground(
				new java.awt.Color(255, 255, 255));
		// These tooltips give the starting state, and the item handlers rewrite them whenever the
		// state changes.
		frameBreakdownToggleButton.setToolTipText(
				"Show Frame Breakdown (currently disabled)");
		frameBreakdownToggleButton.setBorder(null);
		frameBreakdownToggleButton.setBorderPainted(false);
		frameBreakdownToggleButton.setFocusPainted(false);
		frameBreakdownToggleButton.setName("frameBreakdownToggleButton"); // NOI18N
		frameBreakdownToggleButton
		.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				frameBreakdownToggleButtonItemStateChanged(evt);
			}
		});
		buttonPanel.add(frameBreakdownToggleButton);

		bytesAsReceivedToggleButton
		.setToolTipText(
				"Show Raw Bytes from Device (currently disabled)");
		bytesAsReceivedToggleButton.setBorder(null);
		bytesAsReceivedToggleButton.setBorderPainted(false);
		bytesAsReceivedToggleButton.setFocusPainted(false);
		bytesAsReceivedToggleButton
		.setName("bytesAsReceivedToggleButton"); // NOI18N
		bytesAsReceivedToggleButton
		.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				bytesAsReceivedToggleButtonItemStateChanged(evt);
			}
		});
		buttonPanel.add(bytesAsReceivedToggleButton);

		clearLogButton.setToolTipText("Clear log");
		clearLogButton.setBorder(
				javax.swing.BorderFactory.createEmptyBorder(2, 0, 2, 0));
		clearLogButton.setBorderPainted(false);
		clearLogButton.setFocusPainted(false);
		clearLogButton.setName("clearLogButton"); // NOI18N
		clearLogButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				clearLogButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(clearLogButton);

		add(buttonPanel, java.awt.BorderLayout.WEST);

		rootPanel.setName("rootPanel"); // NOI18N
		rootPanel.setLayout(
				new javax.swing.BoxLayout(rootPanel, javax.swing.BoxLayout.LINE_AXIS));

		serialLogSplitPane
		.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		serialLogSplitPane
		.setForeground(
				com.telnoren.rhad.ui.plaf.CustomColours.LigherCharcoalBlack
				.getColor());
		// With a 0.9 resize weight the log side receives 90 percent of any extra width when the
		// split pane grows.
		serialLogSplitPane.setResizeWeight(0.9);
		serialLogSplitPane.setName("serialLogSplitPane"); // NOI18N

		frameBreakdownScrollPane
		.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		frameBreakdownScrollPane
		.setName("frameBreakdownScrollPane"); // NOI18N
		frameBreakdownScrollPane
		.setPreferredSize(new java.awt.Dimension(200, 146));

		frameBreakdownTable.setBorder(
				javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// Generated read-only model with the same four column names. submitFrameForBreakdown and
		// clearFrameBreakdownTable later replace it with the shared model field.
		frameBreakdownTable.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][] {

				},
				new String[] { "Byte Index", "Field Name", "Bytes",
						"Value" }) {
			Class[] types = new Class[] { java.lang.String.class,
					java.lang.String.class, java.lang.String.class,
					java.lang.String.class };
			boolean[] canEdit = new boolean[] { false, false, false, false };

			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			}
		});
		frameBreakdownTable.setName("jTable1\n"); // NOI18N
		frameBreakdownScrollPane
		.setViewportView(frameBreakdownTable);
		if (frameBreakdownTable.getColumnModel()
				.getColumnCount() > 0) {
			// The byte-index column is kept narrow. The mouse-release handler sets it again
			// because installing a new model can rebuild the columns.
			frameBreakdownTable.getColumnModel()
			.getColumn(0).setPreferredWidth(35);
		}

		serialLogSplitPane
		.setRightComponent(frameBreakdownScrollPane);

		serialLogScrollPane.setBorder(
				javax.swing.BorderFactory.createMatteBorder(0, 1, 0, 1,
						new java.awt.Color(153, 153, 153)));
		serialLogScrollPane
		.setForeground(new java.awt.Color(255, 255, 255));
		serialLogScrollPane.setAutoscrolls(true);
		serialLogScrollPane.setName("serialLogScrollPane"); // NOI18N
		serialLogScrollPane
		.setPreferredSize(new java.awt.Dimension(400, 146));
		serialLogScrollPane
		.setViewportView(serialLogTextPane);

		serialLogTextPane.setEditable(false);
		serialLogTextPane.setBackground(
				new java.awt.Color(253, 253, 253));
		serialLogTextPane.setBorder(
				javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		serialLogTextPane.setName("serialLogTextPane"); // NOI18N
		// The handler for this listener is empty, so caret moves have no effect.
		serialLogTextPane.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(javax.swing.event.CaretEvent evt) {
				serialLogTextPaneCaretUpdate(evt);
			}
		});
		// Releasing the mouse over the log is what triggers parsing of the clicked line.
		serialLogTextPane.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				serialLogTextPaneMouseReleased(evt);
			}
		});
		serialLogScrollPane
		.setViewportView(serialLogTextPane);

		serialLogSplitPane
		.setLeftComponent(serialLogScrollPane);

		rootPanel.add(serialLogSplitPane);

		add(rootPanel, java.awt.BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents

	private void serialLogTextPaneCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_serialLogTextPaneCaretUpdate
	}//GEN-LAST:event_serialLogTextPaneCaretUpdate

	private void serialLogTextPaneMouseReleased(MouseEvent evt) {//GEN-FIRST:event_serialLogTextPaneMouseReleased
		// s and e are document offsets of the selection. With a plain click they are equal, at the
		// caret.
		int s = serialLogTextPane.getSelectionStart();
		int e = serialLogTextPane.getSelectionEnd();

		// The read window runs MAX_LINE_LENGTH characters either side of the selection, clamped to
		// the document. For s = e = 1000 in a document of 1200 characters, the window is 300 to
		// 1200.
		int start = s;
		if (start <= MAX_LINE_LENGTH) {
			start = 0;
		}
		else {
			start -= MAX_LINE_LENGTH;
		}
		
		int dl = mSerialLogDocument.getLength();
		
		int end = e;
		if (end + MAX_LINE_LENGTH > dl) {
			end = dl;
		}
		else {
			end += MAX_LINE_LENGTH;
		}
		
		try {
			String text = mSerialLogDocument.getText(start, end - start);
			
			// Find the start of the line in the text
			int beginIndex = (s - start);
			// A click at the very end of the window points past the last character. Stepping back
			// one, or to 0 for an empty window, keeps charAt within bounds.
			if (beginIndex >= text.length() && --beginIndex < 0) {
				beginIndex = 0;
			}
			
			// Scans backward to the previous newline or to the start of the window. The newline
			// itself is kept in the substring, which the regex ignores.
			while (beginIndex > 0) {
				if (text.charAt(beginIndex) == '\n') {
					break;
				}
				beginIndex--;
			}
			
			// Find end of line in text
			int endIndex = (e - start);
			// Scans forward to the next newline or the end of the window, so a selection spanning
			// several lines takes all of them.
			while (endIndex < text.length()) {
				if (text.charAt(endIndex) == '\n') {
					break;
				}
				endIndex++;
			}
			text = text.substring(beginIndex, endIndex);
			
			matcher = pattern.matcher(text);
			
			// Each bracketed hex group on the line goes to the parser separately. A line holding
			// both a frame name and bytes contributes only the bytes.
			while (matcher.find()) {
				LOG.info("GROUP {}", matcher.group(1));
				// Whitespace is removed before conversion, so "F1 55 03" is passed as
				// "F1550300"-style continuous hex, "F15503", to
				// SerialUtil.hexStringToLSBByteArray.
				byte[] ba = SerialUtil.hexStringToLSBByteArray(matcher.group(1).replaceAll("\\s+", ""));

				// The parser reports each frame it recognises to serialParserDelegate, which fills
				// the breakdown table. Bytes it cannot parse only produce a log error.
				parser.receiveBytes(ba);
			}
		}
		catch (BadLocationException ex) {
			LOG.error(null, ex);
		}
		if (frameBreakdownTable.getColumnModel().getColumnCount() > 0) {
			frameBreakdownTable.getColumnModel().getColumn(0).setPreferredWidth(35);
		}
	}//GEN-LAST:event_serialLogTextPaneMouseReleased

	/**
	 * Set whether the text area scrolls to the bottom or not when output has been added.
	 * 
	 * @param evt - The ItemEvent that triggered the action.
	 */
	private void scrollLockToggleButtonItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_scrollLockToggleButtonItemStateChanged
		// The handlers here read the state from the event rather than from the button, so a
		// programmatic setSelected or doClick takes the same path.
		JToggleButton button = (JToggleButton) (evt.getSource());
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			scrollToBottom.set(true);
			// The caret goes back to the end and follows each new line again, keeping the newest
			// one in view.
			((DefaultCaret) serialLogTextPane.getCaret()).setUpdatePolicy(DefaultCaret.UPDATE_WHEN_ON_EDT);
			// Moving the caret to the document end makes the view jump to the newest line
			// immediately, not only at the next write.
			serialLogTextPane.setCaretPosition(serialLogTextPane.getDocument().getLength());
			button.setToolTipText("Scroll to Bottom (currently enabled)");

		} else if (evt.getStateChange() == ItemEvent.DESELECTED) {
			scrollToBottom.set(false);
			// The caret stays put, so new lines do not move the view.
			((DefaultCaret) serialLogTextPane.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
			button.setToolTipText("Scroll to Bottom (currently disabled)");
		}
	}//GEN-LAST:event_scrollLockToggleButtonItemStateChanged

	/**
	 * Shows or hides the frame breakdown panel.
	 * 
	 * @param evt - The ItemEvent that triggered the action.
	 */
	private void frameBreakdownToggleButtonItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_frameBreakdownToggleButtonItemStateChanged
		JToggleButton button = (JToggleButton) (evt.getSource());
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			button.setToolTipText("Show Frame Breakdown (currently enabled)");
			frameBreakdownScrollPane.setVisible(true);
			// A proportional location only takes effect once the split pane has a size, and
			// revalidate below lays out the newly visible pane.
			serialLogSplitPane.setDividerLocation(.75);
			serialLogSplitPane.setDividerSize(6);
		} 
		else if (evt.getStateChange() == ItemEvent.DESELECTED) {
			button.setToolTipText("Show Frame Breakdown (currently disabled)");
			frameBreakdownScrollPane.setVisible(false);
			serialLogSplitPane.setDividerSize(0);
		}
		rootPanel.revalidate();
	}//GEN-LAST:event_frameBreakdownToggleButtonItemStateChanged

	/**
	 * Sets whether RX bytes from a device are shown.
	 * 
	 * @param evt - The ItemEvent that triggered the action.
	 * 
	 * @see JToggleButton#setToolTipText
	 */
	private void bytesAsReceivedToggleButtonItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_bytesAsReceivedToggleButtonItemStateChanged
		JToggleButton button = (JToggleButton) (evt.getSource());
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			// From now on receiveBytes writes raw lines and writeToLog skips received frames.
			// Lines already in the log are not changed.
			showRxBytes.set(true);
			button.setToolTipText("Show Raw Bytes from Device (currently enabled)");
		} else if (evt.getStateChange() == ItemEvent.DESELECTED) {
			showRxBytes.set(false);
			button.setToolTipText("Show Raw Bytes from Device (currently disabled)");
		}
	}//GEN-LAST:event_bytesAsReceivedToggleButtonItemStateChanged

	/**
	 * Clears the serial log
	 * 
	 * @param evt - The ActionEvent that triggered the action.
	 */
	private void clearLogButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearLogButtonActionPerformed
		// The document and the breakdown table are both cleared, so a stale breakdown does not
		// stay after its line is gone.
		clearLog();
		clearFrameBreakdownTable();
	}//GEN-LAST:event_clearLogButtonActionPerformed

	/**
	 * Minimises the view of the log.
	 * 
	 * @param evt - The ActionEvent that triggered the action.
	 */
	private void minimizeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_minimizeButtonActionPerformed
		Component parent = getParent();

		// This only has an effect when the pane is placed directly inside a JSplitPane, and
		// otherwise the click does nothing.
		if (parent != null && (parent instanceof JSplitPane)) {
			JSplitPane pane = ((JSplitPane) parent);
			// The right component is given a minimum size equal to this pane's preferred size, and
			// the divider is then pushed to the far end.
			pane.getRightComponent().setMinimumSize(getPreferredSize());

			pane.setDividerLocation(1.0d);
			MainFrame.keepHiddenHack(pane);

			// After minimising, the maximise button shows the maximise icon again so the next
			// press maximises.
			maximizeButton.setText(String.valueOf(FontAwesome.WINDOW_MAXIMIZE.getUnicode()));
		}
	}//GEN-LAST:event_minimizeButtonActionPerformed

	/**
	 * Maximises the view of the log, or restores it if it is already maximised.
	 * 
	 * @param evt - The ActionEvent that triggered the action.
	 */
	private void maximizeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_maximizeButtonActionPerformed
		Component parent = getParent();

		if (parent != null && (parent instanceof JSplitPane)) {
			JSplitPane pane = ((JSplitPane) parent);

			int currentDividerLocation = pane.getDividerLocation();
			// Maximising sets the divider to 0, so a location of 1 or less is taken as maximised
			// and the next press restores.
			boolean isMaximized = currentDividerLocation <= 1;
			if (isMaximized) {
				// The split pane records the previous divider location, and restoring returns to
				// it.
				int lastDividerLocation = pane.getLastDividerLocation();
				pane.setDividerLocation(lastDividerLocation);

				maximizeButton.setText(String.valueOf(FontAwesome.WINDOW_MAXIMIZE.getUnicode()));
				maximizeButton.setBorder(null);
			} else {
				// An empty minimum size on the left component lets the divider move all the way to
				// 0.
				pane.getLeftComponent().setMinimumSize(new Dimension());
				pane.setDividerLocation(0.0d);

				maximizeButton.setText(String.valueOf(FontAwesome.WINDOW_RESTORE.getUnicode()));
				maximizeButton.setBorder(null);
			}

			MainFrame.keepHiddenHack(pane);
		}
	}//GEN-LAST:event_maximizeButtonActionPerformed

	// Variables declaration//GEN-BEGIN:variables
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JToggleButton bytesAsReceivedToggleButton;
	private javax.swing.JButton clearLogButton;
	private javax.swing.JScrollPane frameBreakdownScrollPane;
	private javax.swing.JTable frameBreakdownTable;
	private javax.swing.JToggleButton frameBreakdownToggleButton;
	private javax.swing.JButton maximizeButton;
	private javax.swing.JButton minimizeButton;
	private javax.swing.JPanel paneControlPanel;
	private javax.swing.JPanel rootPanel;
	private javax.swing.JToggleButton scrollLockToggleButton;
	private javax.swing.JScrollPane serialLogScrollPane;
	private javax.swing.JSplitPane serialLogSplitPane;
	private javax.swing.JTextPane serialLogTextPane;
	private javax.swing.JLabel titleLabel;
	private javax.swing.JPanel titlePanel;
	// End of variables declaration//GEN-END:variables
}
