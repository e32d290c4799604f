/*
 * Builds a Swing panel for sending scene commands to a device and keeping a table of the scenes it
 * reports. The user picks a command from a combo box, whose SceneCommand subclass enables the
 * input fields that command reads; pressing Send makes that command read and validate the fields,
 * build a record through SceneBuilder and submit it to the inherited dialogue manager. Each record
 * carries a callback that, on a successful response, adds, updates or removes rows in
 * SceneTableModel, and otherwise reports the failure. Store Scene and Get Scene Membership chain
 * into View Scene requests so the table picks up scene details, and the table's Remove button
 * reuses the Remove Scene command. Recall Scene instead sends a raw cluster-specific frame with no
 * response handling.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord.DialogueStatusEnum;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.LocalDiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rhad.exceptions.InvalidInputException;
import com.telnoren.rhad.managers.SceneBuilder;
import com.telnoren.rhad.managers.SceneBuilder.AddSceneRecord;
import com.telnoren.rhad.managers.SceneBuilder.ExtensionField;
import com.telnoren.rhad.managers.SceneBuilder.GetSceneMembershipRecord;
import com.telnoren.rhad.managers.SceneBuilder.RemoveAllScenesRecord;
import com.telnoren.rhad.managers.SceneBuilder.RemoveSceneRecord;
import com.telnoren.rhad.managers.SceneBuilder.StoreSceneRecord;
import com.telnoren.rhad.managers.SceneBuilder.ViewSceneRecord;
import com.telnoren.rhad.ui.binding.ColumnComponent;
import com.telnoren.rhad.util.UXUtilities;
import com.telnoren.rhad.zigbee.ZCLCommand;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Created only through createSceneClusterPanel, which calls the inherited initCluster after the
 * constructor has built the components, the models and the command objects.
 */
public class SceneClusterPanel extends ClusterPanel
{
	/**
	 * Longest scene name getSceneName accepts; the same limit is spelled out in that method's
	 * error text, so both must change together.
	 */
	private final int SCENE_NAME_MAX_LENGTH = 16;
	/**
	 * Rows shown in sceneTable; the response callbacks of the scene commands write into it.
	 */
	private final SceneTableModel mSceneTable;
	/**
	 * Builds the scene records, each with its response callback, that the commands submit to
	 * mDialogueManager.
	 */
	private final SceneBuilder mManager;
	/**
	 * Kept as a field because the Store Scene and Get Scene Membership callbacks call its
	 * two-argument sendCommand to refresh table rows.
	 */
	private final ViewSceneCommand mViewSceneCommand;

	/**
	 * This creates a sub panel for the cluster type described by cluster descriptor, using the provided device connection
	 * to enable comms
	 *
	 * @param clusterDescriptor
	 * @param deviceConnection
	 * @param clientCluster
	 * @param localEndpoint
	 * @param discoveryBuilder
	 * @param localZigBeeDiscoveryBuilder
	 * @return a new cluster panel
	 */
	public static SceneClusterPanel createSceneClusterPanel(ClusterDescriptor clusterDescriptor, DeviceConnection deviceConnection, boolean clientCluster, UInt8 localEndpoint, DiscoveryBuilder discoveryBuilder, LocalDiscoveryBuilder localZigBeeDiscoveryBuilder, DialogueManager dialogueManager)
	{
		SceneClusterPanel panel = new SceneClusterPanel(clusterDescriptor, deviceConnection, clientCluster, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		// initCluster is called on the finished object rather than from the constructor, so it
		// runs after every field of this class has been assigned.
		panel.initCluster();
		return panel;
	}

	/**
	 * Creates new form SceneClusterPanel
	 */
	private SceneClusterPanel(ClusterDescriptor clusterDescriptor, DeviceConnection deviceConnection, boolean clientCluster, UInt8 localEndpoint, DiscoveryBuilder discoveryBuilder, LocalDiscoveryBuilder localZigBeeDiscoveryBuilder, DialogueManager dialogueManager)
	{
		super(clusterDescriptor, deviceConnection, clientCluster, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);

		// Must come first: the lines below set models and listeners on the components it creates,
		// which are null until then.
		initComponents();
		// One command object per combo entry; the order in which they are added below is the order
		// the user sees.
		SceneCommand addScene = new AddSceneCommand();
		mViewSceneCommand = new ViewSceneCommand();
		SceneCommand viewScene = mViewSceneCommand;
		SceneCommand removeScene = new RemoveSceneCommand();
		SceneCommand storeScene = new StoreSceneCommand();
		SceneCommand recallScene = new RecallSceneCommand();
		SceneCommand removeAllScenes = new RemoveAllSceneCommand();
		SceneCommand getSceneMembership = new GetSceneMembershipCommand();
		DefaultComboBoxModel<SceneCommand> comboBoxModel = new DefaultComboBoxModel<>();
		comboBoxModel.addElement(addScene);
		comboBoxModel.addElement(viewScene);
		comboBoxModel.addElement(removeScene);
		comboBoxModel.addElement(storeScene);
		comboBoxModel.addElement(recallScene);
		comboBoxModel.addElement(removeAllScenes);
		comboBoxModel.addElement(getSceneMembership);
		// DefaultComboBoxModel selects the first element added, so Add Scene starts selected; no
		// item event fires for it, which leaves every input enabled as initComponents built them,
		// matching what Add Scene reads.
		sceneComboBox.setModel(comboBoxModel);
		// Added after the model is set, so only later selections call setEnableComponents.
		sceneComboBox.addItemListener(new SceneCommandTypeListener());

		mSceneTable = new SceneTableModel();
		mManager = new SceneBuilder(deviceConnection, clusterDescriptor, clientCluster, localEndpoint);
		// Replaces the placeholder DefaultTableModel from initComponents; the column lookup below
		// depends on this model's six columns.
		sceneTable.setModel(mSceneTable);
		TableColumn actionColumn = sceneTable.getColumnModel().getColumn(SceneTableModel.ACTION_INDEX);
		// One ColumnActionButton serves as both editor and renderer of the Action column, so the
		// clicked cell is a live button.
		ColumnActionButton removeButton = new ColumnActionButton();
		actionColumn.setCellEditor(removeButton);
		actionColumn.setCellRenderer(removeButton);
		// Clicking Remove sends a Remove Scene request for that row's group and scene; the row
		// leaves the table only when the response callback sees a SUCCESS status.
		removeButton.addHandler((e, rowIndex, colIndex) -> {
			Scene scene = mSceneTable.getScene(rowIndex);
			RemoveSceneCommand removeSceneCommand = (RemoveSceneCommand) removeScene;
			removeSceneCommand.removeScene(scene.groupID, scene.sceneID);
		});

		// Adds the inherited attribute table as a second tab next to the Scenes tab built in
		// initComponents.
		sceneTabPane.add(mAttributeTable, "Attributes");
		int value = 0;
		int min = 0;
		int max = 65534;
		int step = 1;
		// Transition time runs from 0 to 65534 in steps of 1, which fits the UInt16 that
		// getTransitionTime builds from the spinner's int value.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(value, min, max, step);
		transitionTimeSpinner.setModel(spinnerModel);
		
		// Four hex characters for the two-byte group ID and two for the one-byte scene ID; these
		// lengths must agree with the 2 * getMinLength() check in isValidInput, or text the field
		// accepts would still be rejected on Send.
		int groupIDCharLen = 4;
		int sceneIDCharLen = 2;
		UXUtilities.addHexDocumentIndicator(groupIDTextField, null, null, groupIDCharLen);
		UXUtilities.addHexDocumentIndicator(sceneIDTextField, null, null, sceneIDCharLen);
		sceneTabPane.addChangeListener(new ClusterPanelChangeTabListener(this));
		addHierarchyListener(new ResizeHandler(scenePanel));
	}

	@Override
	protected void initClusterSpecific()
	{

	}

	@Override
	protected void handleZCLCommand(ZCLCommand zclCommand)
	{

	}

	@Override
	protected void handleAttributeUpdate(AttributeRecord oldRecord, AttributeRecord newRecord)
	{

	}

	@Override
	protected void receiveClusterMessage(IFrame message)
	{

	}
	
	/**
	 * Re-enables the input fields to suit whichever command was just chosen in the combo box.
	 */
	private class SceneCommandTypeListener implements ItemListener
	{

		@Override
		public void itemStateChanged(ItemEvent e)
		{
			// 1 is ItemEvent.SELECTED; the DESELECTED event for the previous item is ignored, so
			// each change runs setEnableComponents once, for the new item.
			if (e.getStateChange() == 1)
			{
				SceneCommand sceneCommand = (SceneCommand) e.getItem();
				sceneCommand.setEnableComponents();
			}
		}
	}

	/**
	 * Queues the dialog with invokeLater so it is shown on the event dispatch thread whatever
	 * thread the caller runs on; the dialog is parented to this panel.
	 */
	private void showErrorMessage(String message, String title)
	{
		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE));
	}

	/**
	 * Scene command names with their command identifier bytes; toString turns Add_Scene into "Add
	 * Scene", which is the text the combo box shows through SceneCommand.toString.
	 */
	public enum SceneCommandType
	{
		Add_Scene((byte) 0x00),
		View_Scene((byte) 0x01),
		Remove_Scene((byte) 0x02),
		Remove_All_Scenes((byte) 0x03),
		Store_Scene((byte) 0x04),
		Recall_Scene((byte) 0x05),
		Get_Scene_Membership((byte) 0x06),
		Enhanced_Add_Scene((byte) 0x40),
		Enhanced_View_Scene((byte) 0x41),
		Copy_Scene((byte) 0x42);

		private final byte commandID;

		SceneCommandType(byte commandID)
		{
			this.commandID = commandID;
		}

		public byte getCommandID()
		{
			return commandID;
		}

		@Override
		public String toString()
		{
			return super.toString().replace('_', ' ');
		}
	}

	/**
	 * Base for each combo entry: sendCommand reads and validates the shared input fields and sends
	 * a request, throwing InvalidInputException on bad input, and setEnableComponents enables just
	 * the fields that command reads.
	 */
	private abstract class SceneCommand
	{
		private final SceneCommandType sceneCommandType;

		public SceneCommand(SceneCommandType sceneCommandType)
		{
			this.sceneCommandType = sceneCommandType;
		}

		public abstract void sendCommand() throws InvalidInputException;

		public abstract void setEnableComponents();
		
		/**
		 * Accepts text only when it has exactly two characters per byte; for example byteLen 2
		 * needs four characters, so both "1A2" and "01A2F" fail.
		 */
		protected boolean isValidInput(String input, int byteLen)
		{
			return !input.isEmpty() && input.length() == 2 * byteLen;
		}

		protected UInt16 getGroupID() throws InvalidInputException
		{
			UInt16 groupID = new UInt16();
			String input = groupIDTextField.getText();
			// On a bad length, focus moves to the group ID field before the exception, so the user
			// lands on the field named in the error dialog.
			if (!isValidInput(input, groupID.getMinLength()))
			{
				groupIDTextField.requestFocus();
				throw new InvalidInputException("Please Input A Valid GroupID (0x0000 - 0xFFFE)");
			}
			// The hex text is turned into bytes by SerialUtil.hexStringToMSBByteArray and loaded
			// into the UInt16 with setBytes.
			groupID.setBytes(SerialUtil.hexStringToMSBByteArray(input));
			return groupID;
		}

		protected UInt8 getSceneID() throws InvalidInputException
		{
			UInt8 sceneID = new UInt8();
			String input = sceneIDTextField.getText();
			// Same check as the group ID, at the scene ID's byte length, with focus moved to the
			// scene ID field on failure.
			if (!isValidInput(input, sceneID.getMinLength()))
			{
				sceneIDTextField.requestFocus();
				throw new InvalidInputException("Please Input A Valid SceneID (0x00 - 0xFE)");
			}
			sceneID.setBytes(SerialUtil.hexStringToMSBByteArray(input));
			return sceneID;
		}

		protected UInt16 getTransitionTime() throws InvalidInputException
		{
			// The spinner's model was built from ints, so its value is an Integer; the cast and
			// the 0 to 65534 range keep it within UInt16.
			return new UInt16((int) transitionTimeSpinner.getModel().getValue());
		}

		protected CharacterString getSceneName() throws InvalidInputException
		{
			CharacterString sceneName = new CharacterString("");
			String input = sceneNameTextField.getText();
			// A null text is treated as empty and an empty name is sent as is; any name longer
			// than SCENE_NAME_MAX_LENGTH characters, such as one of 17 characters, is refused
			// before a request is built.
			if (input == null)
			{
				input = "";
			}
			else if (!input.isEmpty() && input.length() > SCENE_NAME_MAX_LENGTH)
			{
				throw new InvalidInputException("Scene Name Cannot Exceed 16 Characters");
			}
			sceneName.setValue(input);
			return sceneName;
		}

		protected byte[] getExtensionFields()
		{
			String input = extensionFieldTextField.getText();
			if (input == null)
			{
				input = "";
			}
			// All whitespace is removed first, so "01 00 02" and "010002" give the same bytes;
			// this conversion uses hexStringToLSBByteArray, unlike the MSB helper used for the
			// IDs.
			input = input.replaceAll("\\s+", "");
			return SerialUtil.hexStringToLSBByteArray(input);
		}

		/**
		 * Each of these helpers enables or disables a label together with its input, so the two
		 * grey out as one.
		 */
		protected void setEnableGroupIDComponents(boolean enable)
		{
			groupIDLabel.setEnabled(enable);
			groupIDTextField.setEnabled(enable);
		}

		protected void setEnableSceneIDComponents(boolean enable)
		{
			sceneIDLabel.setEnabled(enable);
			sceneIDTextField.setEnabled(enable);
		}

		protected void setEnableTransitionTimeComponents(boolean enable)
		{
			transitionTimeLabel.setEnabled(enable);
			transitionTimeSpinner.setEnabled(enable);
		}

		protected void setEnableSceneNameComponents(boolean enable)
		{
			sceneNameLabel.setEnabled(enable);
			sceneNameTextField.setEnabled(enable);
		}

		protected void setEnableExtensionFieldComponents(boolean enable)
		{
			extensionFieldLabel.setEnabled(enable);
			extensionFieldTextField.setEnabled(enable);
		}

		@Override
		public String toString()
		{
			// Gives the combo box its display text.
			return sceneCommandType.toString();
		}
	}

	/**
	 * Sends every input field, so every input is enabled while it is selected.
	 */
	private class AddSceneCommand extends SceneCommand
	{
		public AddSceneCommand()
		{
			super(SceneCommandType.Add_Scene);
		}

		@Override
		public void sendCommand() throws InvalidInputException
		{
			// Inputs are read in this order, so the first invalid one, from group ID through
			// extension fields, decides the error dialog and nothing is sent.
			UInt16 groupID = getGroupID();
			UInt8 sceneID = getSceneID();
			UInt16 transitionTime = getTransitionTime();
			CharacterString sceneName = getSceneName();
			List<ExtensionField> extensionFields = null;
			try
			{
				// parseExtensionFields signals malformed bytes with
				// ArrayIndexOutOfBoundsException, rewritten here as InvalidInputException so
				// sendButtonActionPerformed shows it as a dialog.
				extensionFields = ExtensionField.parseExtensionFields(getExtensionFields());
			}
			catch (ArrayIndexOutOfBoundsException ex)
			{
				throw new InvalidInputException("Extension Fields Are Malformed");
			}

			// In the callback, status is the dialogue's own outcome and zclStatus the ZCL status
			// the record holds; zclStatus is looked at only when the dialogue succeeded.
			AddSceneRecord addSceneRecord = mManager.addScene(groupID, sceneID, transitionTime, sceneName, extensionFields, (AddSceneRecord record) -> {
				String title = "Add Scene Error";
				if (record.status == DialogueStatusEnum.SUCCESS)
				{
					String statusString = String.format("0x%02X", record.zclStatus.getCode());
					// The raw code is mapped to a ZCLStatusEnum constant so known statuses get
					// their own branch; codes without a branch are only logged.
					switch (ZCLStatusEnum.getConcreteZCLStatusEnum(record.zclStatus.getCode()))
					{
						case SUCCESS:
							// The row takes its group and scene IDs from the inputs captured above
							// and the rest from the record; if that pair is already listed,
							// addScene updates the existing row instead.
							Scene scene = new Scene(groupID, sceneID, record.transitionTime, record.sceneName, record.extensionFields);
							mSceneTable.addScene(scene);
							break;
						case INSUFFICIENT_SPACE:
							showErrorMessage("Insufficient Space To Add Scene", title);
							break;
						case INVALID_FIELD:
							showErrorMessage(record.zclStatus.getLabel() + " " + statusString + " - The Group ID " + groupID.toString() + " Is Not Present In The Group Table", title);
							break;
						default:
							LOG.warn("Unable to handle Add Scene Response - ZCL Status {} code {}", record.zclStatus.getLabel(), String.format("%02X", record.zclStatus.getCode()));
							break;
					}
				}
				else
				{
					showErrorMessage("Failed to Add Scene", title);
				}
			});

			// When mManager.addScene returns null, nothing is submitted and the user sees no
			// dialog, only a log warning.
			if (addSceneRecord != null)
			{
				mDialogueManager.submit(addSceneRecord);
			}
			else
			{
				LOG.warn("Add Scene Dialogue is Null");
			}
		}

		@Override
		public void setEnableComponents()
		{
			setEnableGroupIDComponents(true);
			setEnableSceneIDComponents(true);
			setEnableTransitionTimeComponents(true);
			setEnableSceneNameComponents(true);
			setEnableTransitionTimeComponents(true);
			setEnableExtensionFieldComponents(true);
		}
	}

	/**
	 * Requests one scene's details and lists them in the table; Store Scene and Get Scene
	 * Membership also use it through the two-argument sendCommand.
	 */
	private class ViewSceneCommand extends SceneCommand
	{
		public ViewSceneCommand()
		{
			super(SceneCommandType.View_Scene);
		}

		@Override
		public void sendCommand() throws InvalidInputException
		{
			sendCommand(getGroupID(), getSceneID());
		}

		/**
		 * Takes the IDs directly so callers holding IDs from a response skip the text fields; it
		 * throws no InvalidInputException because nothing is read from the inputs.
		 */
		public void sendCommand(UInt16 groupID, UInt8 sceneID)
		{
			ViewSceneRecord viewSceneRecord = mManager.viewScene(groupID, sceneID, (ViewSceneRecord record) -> {
				String title = "View Scene Error";
				if (record.status == DialogueStatusEnum.SUCCESS)
				{
					String statusString = String.format("0x%02X", record.zclStatus.getCode());
					switch (ZCLStatusEnum.getConcreteZCLStatusEnum(record.zclStatus.getCode()))
					{
						case SUCCESS:
							// Unlike Add Scene, every value of the row comes from the record,
							// including the group and scene IDs.
							Scene scene = new Scene(record.groupID, record.sceneID, record.transitionTime, record.sceneName, record.extensionFieldSets);
							mSceneTable.addScene(scene);
							break;
						case INVALID_FIELD:
							showErrorMessage(record.zclStatus.getLabel() + " " + statusString + " - The Group ID " + groupID.toString() + " Is Not Present In The Group Table", title);
							break;
						case NOT_FOUND:
							showErrorMessage("Not Found - The Scene Is Not Present In The Device's Scene Table", title);
							break;
						default:
							LOG.warn("Unable to handle View Scene Response - ZCL Status {} code {}", record.zclStatus.getLabel(), String.format("%02X", record.zclStatus.getCode()));
							break;
					}
				}
				else
				{
					showErrorMessage("Failed To View Scene", title);
				}
			});
			if (viewSceneRecord != null)
			{
				mDialogueManager.submit(viewSceneRecord);
			}
			else
			{
				LOG.warn("View Scene Dialogue is Null");
			}
		}

		@Override
		public void setEnableComponents()
		{
			// Only the group and scene IDs are read, so the other inputs are disabled.
			setEnableGroupIDComponents(true);
			setEnableSceneIDComponents(true);
			setEnableTransitionTimeComponents(false);
			setEnableSceneNameComponents(false);
			setEnableTransitionTimeComponents(false);
			setEnableExtensionFieldComponents(false);
		}
	}

	/**
	 * Its removeScene method is reachable from the whole panel, so the table's Remove button can
	 * send the request with a row's IDs instead of the text fields.
	 */
	private class RemoveSceneCommand extends SceneCommand
	{
		public RemoveSceneCommand()
		{
			super(SceneCommandType.Remove_Scene);
		}

		@Override
		public void sendCommand() throws InvalidInputException
		{
			UInt16 groupID = getGroupID();
			UInt8 sceneID = getSceneID();
			removeScene(groupID, sceneID);
		}

		public void removeScene(UInt16 groupID, UInt8 sceneID)
		{
			RemoveSceneRecord removeSceneRecord = mManager.removeScene(groupID, sceneID, (RemoveSceneRecord record) -> {
				String title = "Remove Scene Error";
				if (record.status == DialogueStatusEnum.SUCCESS)
				{
					String statusString = String.format("0x%02X", record.zclStatus.getCode());
					switch (ZCLStatusEnum.getConcreteZCLStatusEnum(record.zclStatus.getCode()))
					{
						case SUCCESS:
							// The row is matched on the record's group and scene IDs, so a success
							// for a pair not in the table changes nothing.
							mSceneTable.removeScene(record.groupID, record.sceneID);
							break;
						case INVALID_FIELD:
							showErrorMessage("Invalid Field - The Group ID " + groupID.toString() + " Is Not Present In The Group Table", title);
							break;
						case NOT_FOUND:
							showErrorMessage("Not Found - The Scene Is Not Present In The Device's Scene Table", title);
							break;
						default:
							LOG.warn("Unable to handle View Scene Response - ZCL Status {} code {}", record.zclStatus.getLabel(), String.format("%02X", record.zclStatus.getCode()));
							// Statuses without their own branch are both logged and shown, as the
							// status label followed by its code in two-digit hex.
							showErrorMessage(record.zclStatus.getLabel() + " " + statusString, title);
							break;
					}
				}
				else
				{
					showErrorMessage("Failed To Remove Scene", title);
				}
			});
			if (removeSceneRecord != null)
			{
				mDialogueManager.submit(removeSceneRecord);
			}
			else
			{
				LOG.warn("Remove Scene Dialogue is Null");
			}
		}

		@Override
		public void setEnableComponents()
		{
			setEnableGroupIDComponents(true);
			setEnableSceneIDComponents(true);
			setEnableTransitionTimeComponents(false);
			setEnableSceneNameComponents(false);
			setEnableTransitionTimeComponents(false);
			setEnableExtensionFieldComponents(false);
		}
	}

	/**
	 * Asks the device to drop all scenes of one group; a success clears every table row with that
	 * group ID, whatever its scene ID.
	 */
	private class RemoveAllSceneCommand extends SceneCommand
	{
		public RemoveAllSceneCommand()
		{
			super(SceneCommandType.Remove_All_Scenes);
		}

		@Override
		public void sendCommand() throws InvalidInputException
		{
			UInt16 groupID = getGroupID();
			// The title is fixed before the callback is built, and the callback captures it.
			String title = "Remove All Scene Error";
			RemoveAllScenesRecord removeAllScenesRecord = mManager.removeAllScenes(groupID, (RemoveAllScenesRecord record) -> {
				if (record.status == DialogueStatusEnum.SUCCESS)
				{
					String statusString = String.format("0x%02X", record.zclStatus.getCode());
					switch (ZCLStatusEnum.getConcreteZCLStatusEnum(record.zclStatus.getCode()))
					{
						case SUCCESS:
							mSceneTable.removeScene(record.groupID);
							break;
						case INVALID_FIELD:
							// The group ID in this message is formatted with
							// SerialUtil.toHexString, the same way the table shows it, rather than
							// with UInt16.toString.
							showErrorMessage(record.zclStatus.getLabel() + " " + statusString + " - The Group ID " + SerialUtil.toHexString(groupID.getBytes(), false, true) + " Is Not Present In The Group Table", title);
							break;
						default:
							LOG.warn("Unable to handle View Scene Response - ZCL Status {} code {}", record.zclStatus.getLabel(), statusString);
							showErrorMessage(record.zclStatus.getLabel() + " " + statusString, title);
							break;
					}
				}
				else
				{
					showErrorMessage("Failed To Remove Scene", title);
				}
			});
			if (removeAllScenesRecord != null)
			{
				mDialogueManager.submit(removeAllScenesRecord);
			}
			else
			{
				LOG.warn("Remove Scene Dialogue is Null");
			}
		}

		@Override
		public void setEnableComponents()
		{
			setEnableGroupIDComponents(true);
			setEnableSceneIDComponents(false);
			setEnableTransitionTimeComponents(false);
			setEnableSceneNameComponents(false);
			setEnableTransitionTimeComponents(false);
			setEnableExtensionFieldComponents(false);
		}
	}

	/**
	 * Asks the device to store a scene under the given IDs; the callback reads no scene values
	 * from the record, so a success sends a View Scene for the same IDs to fill or refresh the
	 * row.
	 */
	private class StoreSceneCommand extends SceneCommand
	{
		public StoreSceneCommand()
		{
			super(SceneCommandType.Store_Scene);
		}

		@Override
		public void sendCommand() throws InvalidInputException
		{
			UInt16 groupID = getGroupID();
			UInt8 sceneID = getSceneID();
			StoreSceneRecord storeSceneRecord = mManager.storeScene(groupID, sceneID, (StoreSceneRecord record) -> {
				String title = "Store Scene Error";
				if (record.status == DialogueStatusEnum.SUCCESS)
				{
					String statusString = String.format("0x%02X", record.zclStatus.getCode());
					switch (ZCLStatusEnum.getConcreteZCLStatusEnum(record.zclStatus.getCode()))
					{
						case SUCCESS:
							LOG.info("Store Scene Successful!");
							// groupID and sceneID here are the inputs captured when Send was
							// pressed, not values taken from the response.
							mViewSceneCommand.sendCommand(groupID, sceneID);
							break;
						case INVALID_FIELD:
							showErrorMessage(record.zclStatus.getLabel() + " " + statusString + " - The Group ID " + SerialUtil.toHexString(groupID.getBytes(), false, true) + " Is Not Present In The Group Table", title);
							break;
						default:
							LOG.warn("Unable to handle View Scene Response - ZCL Status {} code {}", record.zclStatus.getLabel(), String.format("%02X", record.zclStatus.getCode()));
							break;
					}
				}
				else
				{
					showErrorMessage("Failed To Remove Scene", title);
				}
			});
			if (storeSceneRecord != null)
			{
				mDialogueManager.submit(storeSceneRecord);
			}
			else
			{
				LOG.warn("Remove Scene Dialogue is Null");
			}
		}

		@Override
		public void setEnableComponents()
		{
			setEnableGroupIDComponents(true);
			setEnableSceneIDComponents(true);
			setEnableTransitionTimeComponents(false);
			setEnableSceneNameComponents(false);
			setEnableTransitionTimeComponents(false);
			setEnableExtensionFieldComponents(false);
		}
	}

	/**
	 * Sent as a raw cluster-specific frame rather than through SceneBuilder and mDialogueManager,
	 * so no response callback updates the table or reports errors.
	 */
	private class RecallSceneCommand extends SceneCommand
	{
		public RecallSceneCommand()
		{
			super(SceneCommandType.Recall_Scene);
		}

		@Override
		public void sendCommand() throws InvalidInputException
		{
			UInt16 groupID = getGroupID();
			UInt8 sceneID = getSceneID();
			// The payload is the group ID bytes followed by the scene ID byte, each in the order
			// getBytes returns.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try
			{
				bos.write(groupID.getBytes());
				bos.write(sceneID.getBytes());
			}
			catch (IOException ex)
			{
				LOG.error("IOException while sending 'Recall Scene' command");
				return;
			}

			// 0x0005 matches the Recall_Scene identifier in SceneCommandType.
			sendClusterSpecificCommand((short) 0x0005, bos.toByteArray(), false);
		}

		@Override
		public void setEnableComponents()
		{
			setEnableGroupIDComponents(true);
			setEnableSceneIDComponents(true);
			setEnableTransitionTimeComponents(false);
			setEnableSceneNameComponents(false);
			setEnableTransitionTimeComponents(false);
			setEnableExtensionFieldComponents(false);
		}
	}
	
	/**
	 * Asks which scene IDs the device holds for a group, then sends one View Scene per listed ID
	 * so each shows up in the table.
	 */
	private class GetSceneMembershipCommand extends SceneCommand
	{
		public GetSceneMembershipCommand()
		{
			super(SceneCommandType.Get_Scene_Membership);
		}

		@Override
		public void sendCommand() throws InvalidInputException
		{
			UInt16 groupID = getGroupID();
			GetSceneMembershipRecord getSceneMembershipRecord = mManager.getSceneMembership(groupID, (GetSceneMembershipRecord record) -> {
				String title = "Get Scene Membership Error";
				if (record.status == DialogueStatusEnum.SUCCESS)
				{
					String statusString = String.format("0x%02X", record.zclStatus.getCode());
					switch (ZCLStatusEnum.getConcreteZCLStatusEnum(record.zclStatus.getCode()))
					{
						case SUCCESS:
							LOG.info("Get Scene Membership Successful!");
							// For example, a list of three scene IDs sends three separate View
							// Scene dialogues, each adding or updating its own row; an empty list
							// sends none.
							List<UInt8> sceneList = record.sceneList.getValue();
							for (UInt8 sceneID : sceneList)
							{
								mViewSceneCommand.sendCommand(groupID, sceneID);
							}
							break;
						case INVALID_FIELD:
							showErrorMessage(record.zclStatus.getLabel() + " " + statusString + " - The Group ID " + SerialUtil.toHexString(groupID.getBytes(), false, true) + " Is Not Present In The Group Table", title);
							break;
						default:
							LOG.warn("Unable to handle View Scene Response - ZCL Status {} code {}", record.zclStatus.getLabel(), String.format("%02X", record.zclStatus.getCode()));
							break;
					}
				}
				else
				{
					showErrorMessage("Failed To Get Membership For Scene", title);
				}
			});
			// A null record is dropped without a log line.
			if (getSceneMembershipRecord != null)
			{
				mDialogueManager.submit(getSceneMembershipRecord);
			}
		}

		@Override
		public void setEnableComponents()
		{
			setEnableGroupIDComponents(true);
			setEnableSceneIDComponents(false);
			setEnableTransitionTimeComponents(false);
			setEnableSceneNameComponents(false);
			setEnableTransitionTimeComponents(false);
			setEnableExtensionFieldComponents(false);
		}
	}

	private class EnhancedAddSceneCommand extends SceneCommand
	{
		public EnhancedAddSceneCommand()
		{
			super(SceneCommandType.Enhanced_Add_Scene);
		}

		@Override
		public void sendCommand()
		{
			throw new UnsupportedOperationException("Not supported yet.");
		}

		@Override
		public void setEnableComponents()
		{
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}

	private class EnhancedViewSceneCommand extends SceneCommand
	{
		public EnhancedViewSceneCommand()
		{
			super(SceneCommandType.Enhanced_View_Scene);
		}

		@Override
		public void sendCommand()
		{
			throw new UnsupportedOperationException("Not supported yet.");
		}

		@Override
		public void setEnableComponents()
		{
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}

	private class CopySceneCommand extends SceneCommand
	{
		public CopySceneCommand()
		{
			super(SceneCommandType.Copy_Scene);
		}

		@Override
		public void sendCommand()
		{
			throw new UnsupportedOperationException("Not supported yet.");
		}

		@Override
		public void setEnableComponents()
		{
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}

	/**
	 * Button cells for the Action column, labelled with the cell value, which getValueAt returns
	 * as "Remove" for every row.
	 */
	private class ColumnActionButton extends ColumnComponent<JButton>
	{
		@Override
		protected JButton createComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
			JButton button = new JButton((String) value);
			// createDefaultActionListener from ColumnComponent ties the click to this row and
			// column; the handler added in the constructor receives the row index and looks up the
			// scene with it.
			button.addActionListener(createDefaultActionListener(row, col));
			return button;
		}

		/**
		 * Both update hooks are empty because the label is the same for every row, so there is
		 * nothing to refresh.
		 */
		@Override
		public void updateEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
		{
		}

		@Override
		public void updateRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
		}
	}

	/**
	 * One table row; groupID and sceneID are final because that pair is the key the table model
	 * uses to find, merge and remove rows, while the other fields are updated in place when a
	 * newer response arrives.
	 */
	private class Scene
	{
		public final UInt16 groupID;
		public final UInt8 sceneID;
		public UInt16 transitionTime;
		public CharacterString sceneName;
		public final List<ExtensionField> extensionFieldSet;

		public Scene(UInt16 groupID, UInt8 sceneID, UInt16 transitionTime, CharacterString sceneName, List<ExtensionField> extensionFieldSet)
		{
			this.groupID = groupID;
			this.sceneID = sceneID;
			this.transitionTime = transitionTime;
			this.sceneName = sceneName;
			this.extensionFieldSet = extensionFieldSet;
		}

		/**
		 * Both ID views render the raw bytes as hex with SerialUtil.toHexString, using the same
		 * two flags as the other hex columns.
		 */
		public String getGroupIDView()
		{
			return SerialUtil.toHexString(groupID.getBytes(), false, true);
		}

		public String getSceneIDView()
		{
			return SerialUtil.toHexString(sceneID.getBytes(), false, true);
		}

		public String getTransitionTimeView()
		{
			// A row built without a transition time shows an empty cell.
			if (transitionTime != null)
			{
				return SerialUtil.toHexString(transitionTime.getBytes(), false, true);
			}
			return "";
		}

		/**
		 * New values are copied into the existing UInt16 with setBytes rather than by replacing
		 * the object. A row without a transition time takes the new value as it is.
		 */
		public void updateTransitionTime(UInt16 transitionTime)
		{
			if (transitionTime != null && this.transitionTime == null)
			{
				this.transitionTime = transitionTime;
			}
			else if (transitionTime != null)
			{
				this.transitionTime.setBytes(transitionTime.getBytes());
			}
		}

		public String getSceneNameView()
		{
			if (sceneName != null)
			{
				return sceneName.toString();
			}
			return "";
		}

		/**
		 * Same merge as updateTransitionTime: take the new object when none is held, otherwise
		 * copy its bytes into the held one; a null argument leaves the name unchanged.
		 */
		public synchronized void updateSceneName(CharacterString name)
		{
			if (name != null && sceneName == null)
			{
				sceneName = name;
			}
			else if (name != null)
			{
				sceneName.setBytes(name.getBytes());
			}
		}

		public String getExtensionFieldView()
		{
			// Concatenates the hex of each field with no separator between them; a null list gives
			// an empty cell.
			StringBuilder sb = new StringBuilder("");
			if (extensionFieldSet != null)
			{
				for (ExtensionField extensionField : extensionFieldSet)
				{
					sb.append(SerialUtil.toHexString(extensionField.getBytes()));
				}
			}
			return sb.toString();
		}

		/**
		 * Replaces the contents of the existing list rather than the list itself, since the field
		 * is final; a null argument leaves the list as it was.
		 */
		public void updateExtensionField(List<ExtensionField> extensionFields)
		{
			if (extensionFields != null)
			{
				extensionFieldSet.clear();
				extensionFieldSet.addAll(extensionFields);
			}
		}

		/**
		 * Two scenes are equal only when all five fields match, unlike the table model, which
		 * matches rows on group and scene ID alone.
		 */
		@Override
		public boolean equals(Object o)
		{
			if (o == null)
			{
				return false;
			}
			if (o == this)
			{
				return true;
			}
			if (!(o instanceof Scene))
			{
				return false;
			}
			Scene other = (Scene) o;
			return groupID.equals(other.groupID) && sceneID.equals(other.sceneID) && transitionTime.equals(other.transitionTime) && sceneName.equals(other.sceneName) && extensionFieldSet.equals(other.extensionFieldSet);
		}

		@Override
		public int hashCode()
		{
			// Sums the field hashes in a long, starting at 11, then folds the upper 32 bits into
			// the lower ones with XOR; for example, a sum of 0x100000005 gives 5 ^ 1 = 4.
			long value = 11;
			value += groupID.hashCode();
			value += sceneID.hashCode();
			value += transitionTime.hashCode();
			value += sceneName.hashCode();
			value += extensionFieldSet.hashCode();

			return (int) ((value & 0xFFFFFFFFL) ^ ((value >> 32) & 0xFFFFFFFFL));
		}
	}

	/**
	 * Table model over a list of Scene rows keyed by group and scene ID; its methods that read or
	 * change the list are synchronized on the model, and each change posts fireTableDataChanged
	 * with invokeLater so listeners hear of it on the event dispatch thread.
	 */
	private class SceneTableModel extends AbstractTableModel
	{
		/**
		 * Column order here must match the index constants below, which getValueAt and
		 * isCellEditable switch on; the constructor also uses ACTION_INDEX to find the button
		 * column.
		 */
		private final String[] COLUMNS = new String[]
		{
			"Group ID", "Scene ID", "Transition Time", "Scene Name", "Extension Field Sets", "Action"
		};

		private final List<Scene> sceneList = new LinkedList<>();

		private static final int GROUP_ID_INDEX = 0;
		private static final int SCENE_ID_INDEX = 1;
		private static final int TRANSITION_TIME_INDEX = 2;
		private static final int SCENE_NAME_INDEX = 3;
		private static final int EXTENSION_FIELD_SETS_INDEX = 4;
		private static final int ACTION_INDEX = 5;

		public SceneTableModel()
		{

		}

		public synchronized boolean contains(UInt16 groupID, UInt8 sceneID)
		{
			// Linear search over the list; rows match on group and scene ID only.
			return sceneList.stream().filter(scene -> scene.groupID.equals(groupID) && scene.sceneID.equals(sceneID)).findAny().isPresent();
		}

		/**
		 * A pair not yet listed is appended as a new row, while a listed pair is merged into its
		 * existing row through updateScene, so the table keeps at most one row per group and
		 * scene.
		 */
		public synchronized void addScene(Scene scene)
		{
			if (!contains(scene.groupID, scene.sceneID))
			{
				if (sceneList.add(scene))
				{
					SwingUtilities.invokeLater(() -> fireTableDataChanged());
				}
			}
			else
			{
				updateScene(scene);
			}
		}

		/**
		 * Merges into the first row with the same IDs: a non-null transition time and name are
		 * copied in, and a non-null extension list replaces the row's contents; nothing happens
		 * when no row matches.
		 */
		public synchronized void updateScene(Scene scene)
		{
			sceneList.stream().filter(sceneItem -> sceneItem.groupID.equals(scene.groupID) && sceneItem.sceneID.equals(scene.sceneID)).findFirst()
				.ifPresent(oldScene ->
				{
					oldScene.updateTransitionTime(scene.transitionTime);
					oldScene.updateSceneName(scene.sceneName);
					oldScene.updateExtensionField(scene.extensionFieldSet);
					SwingUtilities.invokeLater(() -> fireTableDataChanged());
				});
		}

		public synchronized void removeScene(UInt16 groupID, UInt8 sceneID)
		{
			// Removes the matching row, if any, and fires a change only when something was
			// removed.
			boolean removed = sceneList.removeIf(scene -> scene.groupID.equals(groupID) && scene.sceneID.equals(sceneID));
			if (removed)
			{
				SwingUtilities.invokeLater(() -> fireTableDataChanged());
			}
		}

		public synchronized void removeScene(UInt16 groupID)
		{
			// Removes every row with this group ID, whatever its scene ID.
			boolean removed = sceneList.removeIf(scene -> scene.groupID.equals(groupID));
			if (removed)
			{
				SwingUtilities.invokeLater(() -> fireTableDataChanged());
			}
		}

		public synchronized Scene getScene(int row)
		{
			// The row index is used directly as the list index.
			return sceneList.get(row);
		}

		@Override
		public synchronized int getRowCount()
		{
			return sceneList.size();
		}

		@Override
		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		@Override
		public synchronized Object getValueAt(int rowIndex, int columnIndex)
		{
			// Rows past the end give an empty string, so getColumnClass on an empty table still
			// gets a value.
			if (rowIndex >= sceneList.size())
			{
				return "";
			}
			Scene scene = sceneList.get(rowIndex);
			switch (columnIndex)
			{
				case GROUP_ID_INDEX:
					return scene.getGroupIDView();
				case SCENE_ID_INDEX:
					return scene.getSceneIDView();
				case TRANSITION_TIME_INDEX:
					return scene.getTransitionTimeView();
				case SCENE_NAME_INDEX:
					return scene.getSceneNameView();
				case EXTENSION_FIELD_SETS_INDEX:
					return scene.getExtensionFieldView();
				case ACTION_INDEX:
					// Constant label that ColumnActionButton turns into the button text.
					return "Remove";
			}
			return "";
		}

		@Override
		public String getColumnName(int column)
		{
			return COLUMNS[column];
		}

		@Override
		public Class getColumnClass(int col)
		{
			// The class is taken from the value in row 0; getValueAt returns a String for every
			// column, and an empty table yields "", so this reports String either way.
			Object value = getValueAt(0, col);
			return value == null ? null : value.getClass();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// The Action column has to be editable for the button editor to receive clicks.
			switch (columnIndex)
			{
				case EXTENSION_FIELD_SETS_INDEX:
				case ACTION_INDEX:
					return true;
				default:
					return false;
			}
		}

	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{

		// Builds the Scenes tab: a left input panel laid out in GridBag rows, with the command box
		// in row 0 and then group ID, scene ID, transition time, scene name, extension fields and
		// Send in rows 2 to 7, beside a right table panel.
		sceneTabPane = new JTabbedPane();
		scenePanel = new JPanel();
		inputScenePanel = new JPanel();
		sceneComboBox = new JComboBox<>();
		groupIDLabel = new JLabel();
		sceneIDLabel = new JLabel();
		transitionTimeLabel = new JLabel();
		sceneNameLabel = new JLabel();
		extensionFieldLabel = new JLabel();
		groupIDTextField = new JTextField();
		sceneIDTextField = new JTextField();
		sceneNameTextField = new JTextField();
		extensionFieldTextField = new JTextField();
		sendButton = new JButton();
		transitionTimeSpinner = new JSpinner();
		transitionTimeSecondsLabel = new JLabel();
		sceneTablePanel = new JPanel();
		sceneTableScrollPane = new JScrollPane();
		sceneTable = new JTable();

		setName("Form"); // NOI18N
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		sceneTabPane.setName("sceneTabPane"); // NOI18N

		scenePanel.setName("scenePanel"); // NOI18N
		scenePanel.setLayout(new GridBagLayout());

		inputScenePanel.setName("inputScenePanel"); // NOI18N
		inputScenePanel.setLayout(new GridBagLayout());

		sceneComboBox.setName("sceneComboBox"); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(sceneComboBox, gridBagConstraints);

		groupIDLabel.setText("GroupID:");
		groupIDLabel.setName("groupIDLabel"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(groupIDLabel, gridBagConstraints);

		sceneIDLabel.setText("SceneID:");
		sceneIDLabel.setName("sceneIDLabel"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(sceneIDLabel, gridBagConstraints);

		transitionTimeLabel.setText("Transition Time:");
		transitionTimeLabel.setName("transitionTimeLabel"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(transitionTimeLabel, gridBagConstraints);

		sceneNameLabel.setText("Scene Name:");
		sceneNameLabel.setName("sceneNameLabel"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(sceneNameLabel, gridBagConstraints);

		extensionFieldLabel.setText("Extension Fields:");
		extensionFieldLabel.setToolTipText("");
		extensionFieldLabel.setName("extensionFieldLabel"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(extensionFieldLabel, gridBagConstraints);

		groupIDTextField.setName("groupIDTextField"); // NOI18N
		groupIDTextField.setPreferredSize(new Dimension(60, 24));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(groupIDTextField, gridBagConstraints);

		sceneIDTextField.setName("sceneIDTextField"); // NOI18N
		sceneIDTextField.setPreferredSize(new Dimension(30, 24));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(sceneIDTextField, gridBagConstraints);

		sceneNameTextField.setName("sceneNameTextField"); // NOI18N
		sceneNameTextField.setPreferredSize(new Dimension(100, 24));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(sceneNameTextField, gridBagConstraints);

		extensionFieldTextField.setName("extensionFieldTextField"); // NOI18N
		extensionFieldTextField.setPreferredSize(new Dimension(100, 24));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(extensionFieldTextField, gridBagConstraints);

		sendButton.setText("Send");
		sendButton.setName("sendButton"); // NOI18N
		// Send delegates to sendButtonActionPerformed.
		sendButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				sendButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(sendButton, gridBagConstraints);

		transitionTimeSpinner.setName("transitionTimeSpinner"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(transitionTimeSpinner, gridBagConstraints);

		transitionTimeSecondsLabel.setText("seconds");
		transitionTimeSecondsLabel.setName("transitionTimeSecondsLabel"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		inputScenePanel.add(transitionTimeSecondsLabel, gridBagConstraints);

		// The input panel takes 0.4 of the spare width and the table panel 0.6.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.4;
		gridBagConstraints.weighty = 1.0;
		scenePanel.add(inputScenePanel, gridBagConstraints);

		sceneTablePanel.setName("sceneTablePanel"); // NOI18N

		sceneTableScrollPane.setName("sceneTableScrollPane"); // NOI18N

		// Placeholder model; the constructor replaces it with SceneTableModel.
		sceneTable.setModel(new DefaultTableModel(
			new Object [][]
			{
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null}
			},
			new String []
			{
				"Title 1", "Title 2", "Title 3", "Title 4"
			}
		));
		sceneTable.setName("sceneTable"); // NOI18N
		sceneTableScrollPane.setViewportView(sceneTable);

		GroupLayout sceneTablePanelLayout = new GroupLayout(sceneTablePanel);
		sceneTablePanel.setLayout(sceneTablePanelLayout);
		// GroupLayout centres the scroll pane at a preferred 439 by 251 pixels inside the table
		// panel.
		sceneTablePanelLayout.setHorizontalGroup(
			sceneTablePanelLayout.createParallelGroup(Alignment.LEADING)
			.addGap(0, 531, Short.MAX_VALUE)
			.addGroup(sceneTablePanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(sceneTablePanelLayout.createSequentialGroup()
					.addGap(0, 0, Short.MAX_VALUE)
					.addComponent(sceneTableScrollPane, GroupLayout.PREFERRED_SIZE, 439, GroupLayout.PREFERRED_SIZE)
					.addGap(0, 0, Short.MAX_VALUE)))
		);
		sceneTablePanelLayout.setVerticalGroup(
			sceneTablePanelLayout.createParallelGroup(Alignment.LEADING)
			.addGap(0, 273, Short.MAX_VALUE)
			.addGroup(sceneTablePanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(sceneTablePanelLayout.createSequentialGroup()
					.addGap(0, 11, Short.MAX_VALUE)
					.addComponent(sceneTableScrollPane, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
					.addGap(0, 11, Short.MAX_VALUE)))
		);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.6;
		scenePanel.add(sceneTablePanel, gridBagConstraints);

		sceneTabPane.addTab("Scenes", scenePanel);

		add(sceneTabPane);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Runs the selected command; validation failures come back as InvalidInputException and are
	 * shown in an error dialog titled "Scene Error", so a three-character group ID shows the
	 * GroupID prompt and nothing is sent.
	 */
	private void sendButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_sendButtonActionPerformed
		DefaultComboBoxModel<SceneCommand> model = (DefaultComboBoxModel<SceneCommand>) sceneComboBox.getModel();
		// With no selected item, Send does nothing.
		if (model.getSelectedItem() != null)
		{
			SceneCommand command = (SceneCommand) model.getSelectedItem();
			try
			{
				command.sendCommand();
			}
			catch (InvalidInputException ex)
			{
				showErrorMessage(ex.getMessage(), "Scene Error");
			}
		}
	}//GEN-LAST:event_sendButtonActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JLabel extensionFieldLabel;
	private JTextField extensionFieldTextField;
	private JLabel groupIDLabel;
	private JTextField groupIDTextField;
	private JPanel inputScenePanel;
	private JComboBox sceneComboBox;
	private JLabel sceneIDLabel;
	private JTextField sceneIDTextField;
	private JLabel sceneNameLabel;
	private JTextField sceneNameTextField;
	private JPanel scenePanel;
	private JTabbedPane sceneTabPane;
	private JTable sceneTable;
	private JPanel sceneTablePanel;
	private JScrollPane sceneTableScrollPane;
	private JButton sendButton;
	private JLabel transitionTimeLabel;
	private JLabel transitionTimeSecondsLabel;
	private JSpinner transitionTimeSpinner;
	// End of variables declaration//GEN-END:variables
}
