/*
 * Shows the attributes of one ZCL cluster in a six-column Swing table with a Read and a Write
 * button on each row, plus buttons that re-read every attribute or discover the attribute list.
 * Records enter through the constructor and through attributeDataUpdate, and both paths hand them
 * to the event thread and into AttributeTableModel, which keeps one row per attribute ID in the
 * order first seen. The Value column pairs a text field editor with a label renderer, and per-cell
 * dirty flags let getValueAt push fresh text to that cell's observer once after each change. Write
 * parses the typed text according to the row's ZCL type before passing it to the cluster panel,
 * while read, refresh and discovery delegate to the cluster panel or submit a discovery dialogue.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DiscoverAttributeListRecord;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ZCLDataType;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rhad.exceptions.InvalidInputException;
import com.telnoren.rhad.ui.binding.ColumnComponent;
import com.telnoren.serial.types.AZigBeeType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.Enum16;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.LongCharacterString;
import com.telnoren.serial.types.LongOctetString;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel that owns the attribute table and also listens for attribute changes on a cluster
 * descriptor, forwarding each change into the table model.
 */
public class AttributeTable extends JPanel implements ClusterDescriptor.AttributeDataUpdate {

    private final AttributeTableModel mTableModel;
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    private final ClusterPanel mClusterPanel;
    /**
     * Date patterns tried in list order when parsing UTC time input; the first pattern that parses
     * the whole input is used.
     */
    private final List<DateFormat> mDateFormats;
    private final ClusterDescriptor clusterDescriptor;
    /**
     * Chooses which cluster panel callback receives discovery results: the local or the remote
     * attribute list handler.
     */
    private final boolean isLocal;
    private final DiscoveryBuilder discoveryBuilder;
    private final DialogueManager dialogueManager;

    public AttributeTable(ClusterPanel clusterPanel, ClusterDescriptor clusterDescriptor, boolean isLocal, DiscoveryBuilder discoveryBuilder, DialogueManager dialogueManager) {
        // Must run first, because the form fields it creates, such as attributeTablePanel and
        // refreshButton, are used below.
        initComponents();

        mDateFormats = new ArrayList<>(5);
        // This pattern matches the text produced by java.util.Date.toString, so a value copied
        // from that form parses back.
        mDateFormats.add(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy"));
        mDateFormats.add(new SimpleDateFormat("MMM dd HH:mm:ss zzz yyyy"));
        mDateFormats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        mDateFormats.add(new SimpleDateFormat("MMM dd yyyy"));
        mDateFormats.add(new SimpleDateFormat("yyyy-MM-dd"));
        JTable attributeTable = new JTable();

        mClusterPanel = clusterPanel;

        // The model starts empty; rows are added only through addNewRecord and updateRecord.
        mTableModel = new AttributeTableModel(new ArrayList<>());

        JScrollPane tableScrollPane = new JScrollPane(attributeTable);

        attributeTablePanel.add(tableScrollPane);

        attributeTable.setModel(mTableModel);

        // Column lookups go through the model's index constants, so those constants must match the
        // order of the COLUMNS array.
        TableColumn valueColumn = attributeTable.getColumnModel().getColumn(AttributeTableModel.VALUE_INDEX);

        // One object serves as both editor and renderer for the Value column, and it registers
        // with the model as the observer for each Value cell it creates.
        ColumnTextField textField = new ColumnTextField(mTableModel);
        valueColumn.setCellEditor(textField);
        valueColumn.setCellRenderer(textField);

        TableColumn readColumn = attributeTable.getColumnModel().getColumn(AttributeTableModel.READ_INDEX);
        ColumnActionButton readButton = new ColumnActionButton();
        readColumn.setCellEditor(readButton);
        readColumn.setCellRenderer(readButton);
        // The Read button asks the cluster panel to read only the attribute shown on the clicked
        // row.
        readButton.addHandler((evt, row, col) -> {
            AttributeViewModel attributeViewModel = mTableModel.getAttributeModel(row);
            mClusterPanel.attributeRequest(attributeViewModel.attributeID);
        });

        TableColumn writeColumn = attributeTable.getColumnModel().getColumn(AttributeTableModel.WRITE_INDEX);

        ColumnActionButton writeButton = new ColumnActionButton();

        writeButton.addHandler((evt, row, col) -> {
            AttributeViewModel attributeViewModel = mTableModel.getAttributeModel(row);
            int index = AttributeTableModel.VALUE_INDEX;
            // The typed text is taken from the Value cell's editor component for the same row
            // instead of from the model, because only the text field holds what the user has typed
            // but not yet sent.
            JTextField text = (JTextField)attributeTable.getCellEditor(row, index).getTableCellEditorComponent(attributeTable, null, true, row, index);
            String input = text.getText();
            try {
                // parseInput converts the text to an AnyType using the row's ZCL data type, so the
                // same characters can become an integer, an enum, a string, a date or raw bytes.
                mClusterPanel.attributeWrite(attributeViewModel.attributeID, parseInput(input, attributeViewModel.dataType));
            } catch (InvalidInputException ex) {
                // Parse errors open a modal error dialog on the event thread and no write is sent.
                SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(AttributeTable.this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE));
            }
        });
        writeColumn.setCellEditor(writeButton);
        writeColumn.setCellRenderer(writeButton);

        // The Read and Write columns get a 25 pixel minimum and preferred width so the buttons
        // stay visible while the Value column takes more space.
        int width = 25;
        readColumn.setMinWidth(width);
        readColumn.setPreferredWidth(width);
        writeColumn.setMinWidth(width);
        writeColumn.setPreferredWidth(width);
        valueColumn.setPreferredWidth(100);

        // Refresh is available only when the cluster panel belongs to the local device; the
        // Discover All button stays visible in both cases.
        if (!mClusterPanel.mIsLocalDevice) {
            refreshButton.setVisible(false);
        }

        // add existing attribute records

        mClusterPanel.mClusterDescriptor.getAttributeRecords().forEach(record -> {
            // Each existing record is queued on the event thread instead of being added now;
            // addNewRecord skips attribute IDs that already have a row, so a record that also
            // arrives through updateRecord is not shown twice.
            SwingUtilities.invokeLater(() -> mTableModel.addNewRecord(record));
        });

        this.clusterDescriptor = clusterDescriptor;
        this.isLocal = isLocal;
        this.discoveryBuilder = discoveryBuilder;
        this.dialogueManager = dialogueManager;
    }

    /**
     * Reads every attribute through the cluster panel, which answers through the callbacks that
     * feed this table.
     */
    protected void readAllAttributes() {
        mClusterPanel.readAllAttributes();
    }

    protected void discoverAllAttributes() {
        // If the node descriptor holds no NodeId, a freshly constructed NodeId is used instead.
        NodeId nodeId = clusterDescriptor.simpleDescriptor.nodeDescriptor.getID(NodeId.class).orElse(new NodeId());
        UInt8 endpointID = clusterDescriptor.simpleDescriptor.endpointId;
        ClusterSideEnum clusterSide = new ClusterSideEnum(clusterDescriptor.clientOrServer);
        ClusterID clusterID = clusterDescriptor.clusterId;
        // A freshly constructed UInt16 is the manufacturer code for every cluster except WWAHU.
        UInt16 manufacturerCode = new UInt16();
        boolean turnOnAPSEncryption = false;

        // WWAHU discovery uses the WWAHU manufacturer code and APS encryption
        if (clusterID.equals(ZigBee.WWAHU_CID)) {
            manufacturerCode = ZigBee.WWAHU_MANUFACTURER_CODE;
            turnOnAPSEncryption = true;
        }
        // The callback runs when the discovery dialogue yields a record and routes it by isLocal;
        // this method only submits the request and does not wait for a result.
        DefaultRecordCallback<DiscoverAttributeListRecord> callback = (record) -> {
            if (isLocal) {
                mClusterPanel.readLocalAttributeListCallback(record);
            } else {
                mClusterPanel.readRemoteAttributeListCallback(record);
            }
        };

        dialogueManager.submit(discoveryBuilder.discoverAttributeList(nodeId, endpointID, clusterSide, clusterID, manufacturerCode, turnOnAPSEncryption, callback));
    }

    /**
     * Dispatches on the ZCL type: integers and enums go through decimal parsing, booleans through
     * literal text, the two character string types are wrapped directly, UTC time through the date
     * patterns, and any other type through hex text in least significant byte first order.
     */
    private AnyType parseInput(String input, ZCLDataType type) throws InvalidInputException {

        AnyType newAttribute = null;
        if (type.isInt() || type.isEnum()) {
            newAttribute = parseIntEnumInput(input, type);
        } else if (type.isBoolean()) {
            // Lowercasing first makes the match ignore case, so "TRUE" and "True" are both
            // accepted.
            input = input.toLowerCase();
            if (input.equals("true")) {
                newAttribute = new AnyType(com.telnoren.serial.types.Boolean.TRUE);
            } else if (input.equals("false")) {
                newAttribute = new AnyType(com.telnoren.serial.types.Boolean.FALSE);
            }
        } else if (type.isString()) {
            if (type.equals(ZCLDataType.CHARACTER_STRING)) {
                newAttribute = type.getInstance(new CharacterString(input));
            } else if (type.equals(ZCLDataType.LONG_CHARACTER_STRING)) {
                newAttribute = type.getInstance(new LongCharacterString(input));
            }
        } else if (type.equals(ZCLDataType.UTC_TIME)) {
            newAttribute = parseDateInput(input, type);
        } else {
            try {
                // For types without special handling, such as octet strings or bitmaps, the user
                // types hex text and it is turned into bytes with the least significant byte
                // first.
                byte[] attributeContents = SerialUtil.hexStringToLSBByteArray(input);
                newAttribute = type.getInstance(attributeContents);
            } catch (IllegalArgumentException ex) {
                // The IllegalArgumentException from hex conversion is rethrown as
                // InvalidInputException, so the Write handler can show it in a dialog.
                throw new InvalidInputException("Invalid Input: \"" + input + "\" " + ex.getMessage());
            }

        }

        return newAttribute;
    }

    /**
     * Reads decimal text, turns it into a hex string two digits per byte of the type, converts
     * that to bytes and reverses them, so the least significant byte comes first, as ZCL data is
     * sent.
     */
    private AnyType parseIntEnumInput(String input, ZCLDataType type) throws InvalidInputException {
        String hexValue;
        // Two hex digits per byte, so a 2-byte type gives 4 digits and a 4-byte type gives 8.
        int digits = type.getDataTypeSize() * 2;

        // Types of four or more bytes are parsed as long because unsigned 32-bit values go beyond
        // int, for example 4000000000 fits a long but makes Integer.parseInt throw.
        if (type.getDataTypeSize() >= 4) {
            try {
                long value =  Long.valueOf(input);
                hexValue = SerialUtil.toHexString(value, digits);
            } catch (NumberFormatException ex) {
                // Non-numeric text, hex text or values beyond long range end up here and become an
                // InvalidInputException naming the type.
                throw new InvalidInputException("Input: \"" + input + "\" cannot be parsed for type: " + type.name());
            }

        } else {
            try {
                int value =  Integer.parseInt(input);
                hexValue = SerialUtil.toHexString(value, digits);
            } catch (NumberFormatException ex) {
                throw new InvalidInputException("Input: \"" + input + "\" cannot be parsed for type: " + type.name());
            }
        }
        return type.getInstance(SerialUtil.reverseByteArray(SerialUtil.toByteArray(hexValue)));
    }

    /**
     * Tries each pattern in mDateFormats in turn and builds a UTCTime from the first date that
     * parses; if none parse, an InvalidInputException is thrown.
     */
    private AnyType parseDateInput(String input, ZCLDataType type) throws InvalidInputException {
        for (DateFormat df : mDateFormats) {
            try {
                Date date = df.parse(input);
                return type.getInstance(new UTCTime(date));
            } catch (ParseException ex) {
                // Do nothing and attempt to use the next date format
            }
        }

        throw new InvalidInputException("Date Input: \"" + input + "' cannot be parsed for type: " + type.name());
    }

    /**
     * Called when a record on the cluster descriptor changes; only newRecord is used, and the
     * model update is moved onto the event thread so rows and table events change only there.
     */
    @Override
    public void attributeDataUpdate(AttributeRecord oldRecord, AttributeRecord newRecord) {
        SwingUtilities.invokeLater(() -> {
            mTableModel.updateRecord(newRecord);
        });
    }

    /**
     * Lets a cell component register itself to hear about changes to the value at a given row and
     * column.
     */
    public interface ColumnComponentObservable {
        void addObservers(int row, int col, ColumnComponentObserver observerComponent);
    }

    /**
     * Receives the new cell value together with its row and column, so one observer can serve many
     * cells.
     */
    public interface ColumnComponentObserver {
        void update(Object event, int row, int col);
    }

    /**
     * Base for cells that show a label while rendering and a real component while editing; each
     * call first runs the update hook, then takes the editor or renderer half from the component
     * the base class returns for that cell.
     */
    private abstract class ColumnEditorComponent<T extends ColumnEditorComponentToRendererLabel> extends ColumnComponent<T> {
        protected final ColumnComponentObservable observable;

        protected ColumnEditorComponent(ColumnComponentObservable observable) {
            this.observable = observable;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value, boolean isSelected,
                                                     int row, int col) {
            // It is possible we are not going to update the component (i.e. only update once the edit icon is clicked)
            // This is precautionary

            updateEditorComponent(table, value, isSelected, row, col);
            // isSelected is also passed as the hasFocus argument, because the editor call has no
            // focus flag of its own.
            return getComponent(table, value, isSelected, isSelected, row, col).getEditorComponent();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int col) {

            // It is possible we are not going to update the component (i.e. only update once the edit icon is clicked)
            // This is precautionary

            updateRendererComponent(table, value, isSelected, hasFocus, row, col);
            return getComponent(table, value, isSelected, hasFocus, row, col).getRendererComponent();
        }
    }

    /**
     * Holds a label used for rendering together with the editor component it mirrors, and each
     * subclass decides how the label follows the editor.
     */
    public abstract class ColumnEditorComponentToRendererLabel<T extends Component> extends JComponent {

        private JLabel label;
        private T component;

        protected ColumnEditorComponentToRendererLabel(JLabel label, T component) {
            this.label = label;
            this.component = component;
            // These hooks run inside this constructor, before any subclass constructor body, so
            // overrides may rely only on the label and component already stored here.
            initializeRenderer();
            addRendererChangeEvent();
        }

        /**
         * This functions sets up all of the initial renderer values based on the value of the component.
         */
        public abstract void initializeRenderer();

        /**
         * This adds any sort of event to the component that will update the renderer.
         */
        public abstract void addRendererChangeEvent();

        public JLabel getRendererComponent() {
            return label;
        }

        public T getEditorComponent() {
            return component;
        }
    }

    /**
     * Text field editor whose label shows the field's text once at creation and again each time an
     * action event fires, such as when Enter is pressed.
     */
    private class ColumnTextFieldEditor extends ColumnEditorComponentToRendererLabel<JTextField> {

        public ColumnTextFieldEditor(JLabel label, JTextField editorComponent) {
            super(label, editorComponent);
        }

        @Override
        public void initializeRenderer() {
            getRendererComponent().setText(getEditorComponent().getText());
        }

        @Override
        public void addRendererChangeEvent() {
            getEditorComponent().addActionListener(event -> {
                initializeRenderer();
            });
        }

    }

    /**
     * Value-column cell component that builds a text field and label pair per cell and refreshes
     * their text when the model reports the cell as changed.
     */
    private class ColumnTextField extends ColumnEditorComponent<ColumnTextFieldEditor> implements ColumnComponentObserver {


        private ColumnTextField(ColumnComponentObservable observable) {
            super(observable);
        }

        @Override
        public void updateEditorComponent(JTable table,
                                          Object value, boolean isSelected,
                                          int row, int col) {
            // does nothing
        }

        @Override
        public void updateRendererComponent(JTable table,
                                            Object value, boolean isSelected,
                                            boolean hasFocus, int row, int col) {
            // does nothing
        }

        /**
         * Returns the editor text first and the renderer text second; both start as the value's
         * toString, and the editor text is then replaced with a form that the matching write
         * parser accepts.
         */
        private Pair<String, String> getComponentTextFromViewModel(AttributeViewModel model) {
            AnyType attributeValue = model.attributeValue;

            String editorString = attributeValue.toString();
            String rendererString = attributeValue.toString();

            if (model.dataType != null && model.dataType.isEnum()) {
                try {
                    if (model.dataType == ZCLDataType.ENUM8) {
                        Enum8 enum8 = (Enum8) attributeValue.getValue();
                        // For enums the editor shows the numeric code, so a value written back
                        // goes through the decimal parser, while the label keeps the toString
                        // text.
                        editorString = Short.toString((short) enum8.getCode());
                    } else {
                        Enum16 enum16 = (Enum16) attributeValue.getValue();
                        editorString = Short.toString(enum16.getCode());
                    }
                } catch (ClassCastException ex) {
                    LOG.warn("Unable to cast to enum value in attribute table");
                }

            } else if (attributeValue.getValue() instanceof OctetString) {
                OctetString os = (OctetString) attributeValue.getValue();
                // Octet strings appear in the editor as hex text, the same form the hex fallback
                // in parseInput reads back.
                editorString = SerialUtil.toHexString(os.getValue(), false, false);
            } else if (attributeValue.getValue() instanceof LongOctetString) {
                LongOctetString os = (LongOctetString) attributeValue.getValue();
                editorString = SerialUtil.toHexString(os.getValue(), false, false);
            } else if (model.dataType != null && model.dataType.isBitmap()) {
                String view = SerialUtil.toHexString(attributeValue.getValue().getBytes(), false, false);
                editorString = view;
                rendererString = view;
            }

            return new Pair<>(editorString, rendererString);
        }

        /**
         * Writes fresh text into the cell's editor and label if the base class already holds a
         * component for that cell and the value is an AttributeViewModel; otherwise it does
         * nothing.
         */
        private void updateColumnTextFieldEditor(Object value, int row, int col) {

            Optional<ColumnTextFieldEditor> editor = getComponentAt(row, col);
            editor.ifPresent(comp -> {
                if (value instanceof AttributeViewModel) {
                    AttributeViewModel model = (AttributeViewModel) value;
                    Pair<String, String> textPair = getComponentTextFromViewModel(model);
                    comp.getEditorComponent().setText(textPair.getFirst());
                    comp.getRendererComponent().setText(textPair.getSecond());
                }
            });
        }

        @Override
        protected ColumnTextFieldEditor createComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            JTextField textField = new JTextField();

            JLabel label = new JLabel();

            // The document listener keeps the label equal to the field's text as it is typed, so
            // the renderer shows pending edits too.
            textField.getDocument().addDocumentListener(new LabelListener(label));
            ColumnTextFieldEditor editor = new ColumnTextFieldEditor(label, textField);

            // The value is cast to AttributeViewModel, which holds for the Value column because
            // getValueAt returns the model itself there.
            Pair<String, String> textPair = getComponentTextFromViewModel((AttributeViewModel) value);
            label.setText(textPair.getFirst());
            textField.setText(textPair.getSecond());

            // Registering here lets the table model push later changes for this cell back through
            // update.
            observable.addObservers(row, col, ColumnTextField.this);

            // A second refresh runs later on the event thread, after this call returns the new
            // editor, so the text is set once more through the same path used for model updates.
            SwingUtilities.invokeLater(() -> {
                updateColumnTextFieldEditor(value, row, col);
            });

            return editor;
        }

        /**
         * Called by the model's notifyObservers when this cell has been marked dirty.
         */
        @Override
        public void update(Object value, int row, int col) {
            updateColumnTextFieldEditor(value, row, col);
        }

        /**
         * Copies the whole document text into the label after every insert or remove.
         */
        private class LabelListener implements DocumentListener {

            private JLabel label;

            private LabelListener(JLabel label) {
                this.label = label;
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                try {
                    label.setText(e.getDocument().getText(0, e.getDocument().getLength()));
                } catch (BadLocationException ex) {
                    LOG.warn("LabelListener Error");
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                try {
                    label.setText(e.getDocument().getText(0, e.getDocument().getLength()));
                } catch (BadLocationException ex) {
                    LOG.warn("LabelListener Error");
                }
            }

            /**
             * Left empty because attribute changes in a plain text document do not alter its text.
             */
            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        }
    }

    /**
     * Button cells for the Read and Write columns; the button label is the cell value and clicks
     * go through the base class listener for that row and column.
     */
    private class ColumnActionButton extends ColumnComponent<JButton> {

        @Override
        protected JButton createComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            // The cell value is cast to String, which holds for the Read and Write columns, where
            // getValueAt returns "Read" or "Write".
            JButton button = new JButton((String) value);
            button.addActionListener(createDefaultActionListener(row, col));
            return button;
        }

        @Override
        public void updateEditorComponent(JTable table,
                                          Object value, boolean isSelected,
                                          int row, int col) {
            // does nothing
        }

        @Override
        public void updateRendererComponent(JTable table,
                                            Object value, boolean isSelected,
                                            boolean hasFocus, int row, int col) {
            // does nothing
        }
    }

    /**
     * Pair object
     *
     * @param <F>
     * @param <S>
     */
    public class Pair<F, S> {

        private final F first;
        private final S second;

        /**
         * Constructor for a Pair.
         *
         * @param first  the first object in the Pair
         * @param second the second object in the pair
         */
        public Pair(F first, S second) {
            this.first = first;
            this.second = second;
        }

        public F getFirst() {
            return first;
        }

        public S getSecond() {
            return second;
        }

        @Override
        public int hashCode() {
            return first.hashCode() ^ second.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (this == o) {
                return true;
            }
            if (!(o instanceof Pair)) {
                return false;
            }

            Pair otherPair = (Pair) o;
            return this.first.equals(otherPair.getFirst())
                    && this.second.equals(otherPair.getSecond());
        }
    }

    /**
     * Table model keyed by attribute ID in insertion order, so a row index is the position at
     * which an attribute was first added; it also tracks a dirty flag per cell and an observer per
     * cell.
     */
    private class AttributeTableModel extends AbstractTableModel implements ColumnComponentObservable {


        /**
         * Column headers; their order must match the index constants below.
         */
        private final String COLUMNS[] = {
                "Attribute ID", "ZCL Type", "Byte Value (LSB)", "Value", "Read", "Write"
        };

        public static final int ATTRIBUTE_ID_INDEX = 0;
        public static final int ZCL_TYPE_INDEX = 1;
        public static final int BYTE_VALUE_INDEX = 2;
        public static final int VALUE_INDEX = 3;
        public static final int READ_INDEX = 4;
        public static final int WRITE_INDEX = 5;


        /**
         * Row to column to flag; a true flag means the cell's observer has not yet seen the latest
         * value.
         */
        private Map<Integer, Map<Integer, Boolean>> isComponentDirtyMap;
        /**
         * LinkedHashMap keeps insertion order, which getRow and getAttributeModel use to turn IDs
         * into row numbers and back.
         */
        private final Map<AttributeID, AttributeViewModel> attributeIDToViewMap;
        /**
         * Row to column to observer; one observer is kept per cell and a new registration replaces
         * the old one.
         */
        private Map<Integer, Map<Integer, ColumnComponentObserver>> observers;

        public AttributeTableModel(List<AttributeRecord> attributeRecords) {
            isComponentDirtyMap = new HashMap<>();
            attributeIDToViewMap = new LinkedHashMap<>();

            // Records passed in are added later on the event thread, so they are added after
            // observers below has been created.
            attributeRecords.forEach(record -> SwingUtilities.invokeLater(() -> addNewRecord(record)));
            observers = new HashMap<>();
        }

        /**
         * Creates the column map for a row on first use, then stores the observer for the cell,
         * replacing any earlier one.
         */
        @Override
        public void addObservers(int row, int col, ColumnComponentObserver observerComponent) {
            Map<Integer, ColumnComponentObserver> colToObserver = observers.get(row);
            if (colToObserver == null) {
                colToObserver = new HashMap<>();
                observers.put(row, colToObserver);
            }
            colToObserver.put(col, observerComponent);
        }

        /**
         * Calls the cell's observer only when one is registered and the cell is dirty, then clears
         * the flag, so repeated repaints of an unchanged cell do not reset its text.
         */
        private void notifyObservers(Object value, int row, int col) {
            Map<Integer, ColumnComponentObserver> observerMap = observers.get(row);
            if (observerMap != null && observerMap.get(col) != null && isComponentDirty(row, col)) {
                observerMap.get(col).update(value, row, col);
                setDirty(row, col, false);
            }
        }


        private boolean recordExists(AttributeRecord record) {
            return attributeIDToViewMap.containsKey(record.attributeId);
        }

        /**
         * Adds a row only for a new attribute ID; new rows start with every column dirty so their
         * observers get the first value.
         */
        private synchronized void addNewRecord(AttributeRecord record) {
            if (recordExists(record)) {
                return;
            }

            attributeIDToViewMap.put(record.attributeId, new AttributeViewModel(record));
            // The row is found after the put, so a new attribute lands at the last index, for
            // example row 3 when three rows already exist.
            int row = getRow(record);
            Map<Integer, Boolean> colToBoolean = new HashMap<>();
            for (int col = 0; col < getColumnCount(); col++) {
                colToBoolean.put(col, true);
            }
            isComponentDirtyMap.put(row, colToBoolean);
            // The table event is queued on the event thread instead of fired inside this
            // synchronized method.
            SwingUtilities.invokeLater(AttributeTableModel.this::fireTableDataChanged);
        }

        /**
         * Marks every known column of a row dirty so each observer refreshes on its next read.
         */
        private void dirtyWholeRow(int row) {
            isComponentDirtyMap.get(row).forEach((col, value) -> setDirty(row, col, true));
        }

        /**
         * computeIfPresent leaves unknown rows and columns untouched, so only cells created by
         * addNewRecord are tracked.
         */
        private void setDirty(int row, int col, boolean isDirty) {
            isComponentDirtyMap.computeIfPresent(row, (column, columnToBoolean) -> {
                columnToBoolean.computeIfPresent(col, (columnIndex, isDirtyColumn) -> isDirty);
                return columnToBoolean;
            });
        }

        private synchronized boolean isComponentDirty(int row, int col) {
            return isComponentDirtyMap.get(row).get(col);
        }

        /**
         * Walks the views in insertion order and returns the index of the one whose ID matches the
         * record, or -1 when none matches.
         */
        private int getRow(AttributeRecord record) {
            int rowIndex = 0;
            Iterator iter = attributeIDToViewMap.values().iterator();

            while (iter.hasNext()) {
                AttributeViewModel model = (AttributeViewModel) iter.next();
                if (record.attributeId == model.attributeID) {
                    return rowIndex;
                } else {
                    rowIndex += 1;
                }
            }
            return -1;


        }

        /**
         * Copies the values to an array on each call to index by position, and returns null for a
         * row at or beyond the row count.
         */
        public synchronized AttributeViewModel getAttributeModel(int row) {
            if (row >= attributeIDToViewMap.size()) {
                return null;
            }
            return (AttributeViewModel) attributeIDToViewMap.values().toArray()[row];
        }

        /**
         * A known ID updates its view in place and marks its whole row dirty; an unknown ID
         * becomes a new row.
         */
        public synchronized void updateRecord(AttributeRecord record) {
            if (recordExists(record)) {
                AttributeViewModel model = attributeIDToViewMap.get(record.attributeId);
                model.updateAttribute(record);
                dirtyWholeRow(getRow(record));
            } else {
                addNewRecord(record);
            }
            SwingUtilities.invokeLater(AttributeTableModel.this::fireTableDataChanged);
        }

        @Override
        public synchronized int getRowCount() {
            return attributeIDToViewMap.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public synchronized Object getValueAt(int rowIndex, int columnIndex) {

            // A null view, for example when the table is empty, makes every column return null.
            AttributeViewModel model = getAttributeModel(rowIndex);

            if (model == null) {
                return null;
            }


            switch (columnIndex) {
                case ATTRIBUTE_ID_INDEX:
                    // Shows the name from the cluster panel followed by the ID in parentheses.
                    return AttributeTable.this.mClusterPanel.getAttributeName(model.attributeID) + "(" + model.attributeID.toString() + ")";
                case ZCL_TYPE_INDEX:
                    if (model.dataType != null) {
                        // The type name is followed by its numeric ID as two or more hex digits,
                        // for example an ID of 33 shows as 0x21.
                        return model.dataType.toString() + " (" + String.format("0x%02X", model.attributeValue.getZigBeeTypeId()) + ")";
                    } else {
                        return null;
                    }
                case BYTE_VALUE_INDEX:
                    final String hexString;
                    // Uses the bytes of the wrapped value when there is one, and the bytes of the
                    // AnyType otherwise.
                    AZigBeeType value = model.attributeValue.getValue();
                    if (value != null) {
                        hexString = SerialUtil.toHexString(value.getBytes());
                    } else {
                        hexString = SerialUtil.toHexString(model.attributeValue.getBytes());
                    }
                    return hexString;
                case VALUE_INDEX:
                    // Reading the Value cell is also how pending changes reach the cell's
                    // observer; the cell receives the view model itself instead of a string.
                    notifyObservers(model, rowIndex, columnIndex);
                    return model;
                case READ_INDEX:
                    return "Read";
                case WRITE_INDEX:
                    return "Write";
                default:
                    return null;
            }
        }

        /**
         * Infers the class from row 0; with no rows getValueAt returns null and String.class is
         * used.
         */
        @Override
        public Class getColumnClass(int col) {
            Object value = getValueAt(0, col);
            return (value == null) ? String.class : value.getClass();
        }

        /**
         * Value, Read and Write are editable so their editor components receive clicks and typing;
         * the other columns are display only.
         */
        @Override
        public boolean isCellEditable(int row, int column) {

            switch (column) {
                case VALUE_INDEX:
                case READ_INDEX:
                case WRITE_INDEX:
                    return true;
                case ATTRIBUTE_ID_INDEX:
                case ZCL_TYPE_INDEX:
                case BYTE_VALUE_INDEX:
                default:
                    return false;
            }
        }

    }

    /**
     * Snapshot of one record for the table; every field is reloaded from the record on creation
     * and on each update.
     */
    private class AttributeViewModel {

        private AttributeID attributeID;
        private AnyType attributeValue;
        private ZCLDataType dataType;
        private String attributeName;

        private AttributeViewModel(AttributeRecord record) {
            updateAttribute(record);
        }

        public void updateAttribute(AttributeRecord record) {
            attributeID = record.attributeId;
            attributeValue = record.attribute;
            // dataType is null when the record reports no ZCL type, and the table code checks for
            // that before using it.
            dataType = record.getZCLDataType().orElse(null);
            // The name is looked up again on every update through the cluster panel.
            attributeName = AttributeTable.this.mClusterPanel.getAttributeName(attributeID);
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    private void initComponents() {

        // Builds the three form components; the constructor later puts the table's scroll pane
        // into attributeTablePanel.
        refreshButton = new JButton();
        attributeTablePanel = new JPanel();
        discoverAllButton = new JButton();

        setMinimumSize(new Dimension(100, 100));
        setName("Form"); // NOI18N
        setPreferredSize(new Dimension(200, 200));
        // GridBagLayout places the two buttons above the table panel.
        setLayout(new GridBagLayout());

        refreshButton.setText("Refresh");
        refreshButton.setName("refreshButton"); // NOI18N
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(refreshButton, gridBagConstraints);

        attributeTablePanel.setName("attributeTablePanel"); // NOI18N
        attributeTablePanel.setLayout(new BoxLayout(attributeTablePanel, BoxLayout.LINE_AXIS));
        // The table panel sits in grid row 1, spans two columns and takes all extra width and
        // height through its weights of 1.0.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(attributeTablePanel, gridBagConstraints);

        discoverAllButton.setText("Discover All");
        discoverAllButton.setName("discoverAllButton"); // NOI18N
        discoverAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                discoverAllButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // LINE_END anchors Discover All to the trailing edge of its cell.
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        add(discoverAllButton, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Refresh button handler; it re-reads every attribute through the cluster panel.
     */
    private void refreshButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
        readAllAttributes();
    }//GEN-LAST:event_refreshButtonActionPerformed

    /**
     * Discover All button handler; it submits an attribute list discovery for this cluster.
     */
    private void discoverAllButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_discoverAllButtonActionPerformed
        discoverAllAttributes();
    }//GEN-LAST:event_discoverAllButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel attributeTablePanel;
    /**
     * Discover All stays visible for both local and remote devices.
     */
    private JButton discoverAllButton;
    /**
     * Hidden by the constructor when the cluster panel is not for the local device.
     */
    private JButton refreshButton;
    // End of variables declaration//GEN-END:variables
}
