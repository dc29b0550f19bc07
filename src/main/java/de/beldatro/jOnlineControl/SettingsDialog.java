/*
 * A Swing window that edits the shared Settings. On creation it builds the form, fills the address
 * and script fields from Settings and shows itself. Save and Apply copy the fields into Settings,
 * checking the address and then the driver, persist them, and tell the Updateable, if there is
 * one, to replace its connector when the driver changed and to reload settings. Save also closes
 * the window on success, and Cancel closes it without writing anything. Picking another driver
 * fills the address field with that driver's default, and the test buttons run whatever script
 * text is in the field at that moment.
 */
package de.beldatro.jOnlineControl;

import de.beldatro.jOnlineControl.connectors.Connector;
import de.beldatro.jOnlineControl.connectors.DriverList;
import de.beldatro.jOnlineControl.frontend.Updateable;
import de.beldatro.jOnlineControl.frontend.helper.SwingHelper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class SettingsDialog extends JFrame implements ActionListener {
	//Comboboxes
	protected JComboBox cmbDriver;
	//Textfields
	protected JTextField txtIp, txtConnect, txtDisconnect;
	//Buttons
	protected JButton btnCancel, btnSave, btnApply,
		btnTestConnect, btnTestDisconnect;

	/**
	 * May be null, as when started from main; every use checks for it first.
	 */
	protected Updateable updateable;
	/**
	 * The stored driver, used only when no connector is known. A name missing from
	 * DriverList.drivers leaves the combo's selection unchanged.
	 */
	protected String currentDriver = Settings.singleton().getDriver();

	public static void main(String args[])
	{
		new SettingsDialog(null);
	}

	public SettingsDialog(Updateable updateable)
	{
		super(Frontend.resbundle.getString("settings.title"));

		this.updateable = updateable;

		// initGui must run first, because loadSettings writes into the text fields it creates.
		initGui();
		loadSettings();

		show();
	}

	private void initGui()
	{
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());

		GridBagLayout gridbag = new GridBagLayout();
		JPanel panTop = new JPanel(gridbag);
		GridBagConstraints c  = new GridBagConstraints();
		pane.add(panTop, BorderLayout.NORTH);

		//Labels
		JLabel lblDriver  = new JLabel(Frontend.resbundle.getString("settings.lbl.driver"));
		JLabel lblIp      = new JLabel(Frontend.resbundle.getString("settings.lbl.ip"));
		JLabel lblConnect = new JLabel(Frontend.resbundle.getString("settings.lbl.connect"));
		JLabel lblDisconnect = new JLabel(Frontend.resbundle.getString("settings.lbl.disconnect"));
		btnTestConnect    = new JButton(
			Frontend.resbundle.getString("settings.button.connect"));
		btnTestDisconnect = new JButton(
			Frontend.resbundle.getString("settings.button.disconnect"));
		txtConnect        = new JTextField();
		txtDisconnect     = new JTextField();
		txtIp             = new JTextField();

		cmbDriver         = new JComboBox<String>(DriverList.drivers);
		// Takes the connector's class name after the last dot, so a class a.b.Telekom gives
		// "Telekom"; with no dot, lastIndexOf returns -1 and the whole name is kept.
		if (updateable != null && updateable.getConnector() != null) {
			this.currentDriver = updateable.getConnector().getClass().getName().substring(
				updateable.getConnector().getClass().getName().lastIndexOf('.')+1);
		}
		// Selecting before the listener is added keeps this initial choice from firing the handler
		// that overwrites the address field.
		cmbDriver.setSelectedItem(currentDriver);
		cmbDriver.addActionListener(this);

		//Layout of the grid bag
		c.fill = GridBagConstraints.HORIZONTAL;
		SwingHelper.addComponentToPanel(panTop, gridbag, lblDriver, c, 0, 0);
		SwingHelper.addComponentToPanel(panTop, gridbag, lblIp, c, 0, 1);
		SwingHelper.addComponentToPanel(panTop, gridbag, lblConnect, c, 0, 2);
		SwingHelper.addComponentToPanel(panTop, gridbag, lblDisconnect, c, 0, 3);

		// The input column takes all extra width; the labels in column 0 and the test buttons in
		// column 2 keep their preferred size.
		c.weightx = 100.0;
		SwingHelper.addComponentToPanel(panTop, gridbag, cmbDriver, c, 1, 0);
		SwingHelper.addComponentToPanel(panTop, gridbag, txtIp, c, 1, 1);
		SwingHelper.addComponentToPanel(panTop, gridbag, txtConnect, c, 1, 2);
		SwingHelper.addComponentToPanel(panTop, gridbag, txtDisconnect, c, 1, 3);

		c.weightx = 0;
		SwingHelper.addComponentToPanel(panTop, gridbag, btnTestConnect, c, 2, 2);
		SwingHelper.addComponentToPanel(panTop, gridbag, btnTestDisconnect, c, 2, 3);

		//Buttons for bottom
		btnCancel = new JButton(
			Frontend.resbundle.getString("settings.button.cancel"));
		btnSave   = new JButton(
			Frontend.resbundle.getString("settings.button.save"));
		btnApply  = new JButton(
			Frontend.resbundle.getString("settings.button.apply"));

		JPanel panButtons = new JPanel(new BorderLayout());
		pane.add(panButtons, BorderLayout.SOUTH);
		panButtons.add(btnCancel, BorderLayout.WEST);
		JPanel panRight = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		panButtons.add(panRight, BorderLayout.EAST);
		panRight.add(btnApply);
		panRight.add(btnSave);

		//Events
		btnCancel.addActionListener(this);
		btnSave.addActionListener(this);
		btnApply.addActionListener(this);
		btnTestConnect.addActionListener(this);
		btnTestDisconnect.addActionListener(this);

		// Closing the window discards unsaved edits, just as Cancel does.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(400,150);
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == btnCancel) {
			this.dispose();
		} else if (event.getSource() == btnSave) {
			// The window stays open if validation fails, so the user can correct the field that
			// received focus.
			if (saveSettings()) {
				this.dispose();
			}
		}
		else if (event.getSource() == btnApply) {
			// The result is ignored because saveSettings has already shown an error dialog.
			saveSettings();
		}
		else if (event.getSource() == btnTestConnect) {
			Frontend.runScript(txtConnect.getText(), this);
		} else if (event.getSource() == btnTestDisconnect) {
			Frontend.runScript(txtDisconnect.getText(), this);
		}
		else if (event.getSource() == cmbDriver) {
			// A connector is created only to read its default address and is then dropped; any
			// address the user typed is replaced.
			Connector connector =
				DriverList.createNewInstance(cmbDriver.getSelectedItem().toString());
			txtIp.setText(connector.getDefaultIp());
		}
	}

	private void loadSettings()
	{
		Settings settings = Settings.singleton();

		txtIp.setText(settings.getIp());
		txtConnect.setText(settings.getScriptConnect());
		txtDisconnect.setText(settings.getScriptDisconnect());
	}

	/**
	 * Stores the current settings into the preferences store.
	 *
	 * @return True if the settings are valid and could be stored
	 */
	private boolean saveSettings()
	{
		Settings settings = Settings.singleton();
		// If the address passes but the driver fails, the new address remains in the in-memory
		// Settings without being saved.
		if (!settings.setIp(txtIp.getText())) {
			txtIp.requestFocus();
			JOptionPane.showMessageDialog(this,
				Frontend.resbundle.getString("settings.error.invalidip"),
				Frontend.resbundle.getString("settings.title"),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		String selDriver = (String) cmbDriver.getSelectedItem();
		if (!settings.setDriver(selDriver)) {
			cmbDriver.requestFocus();
			JOptionPane.showMessageDialog(this,
				Frontend.resbundle.getString("settings.error.invaliddriver"),
				Frontend.resbundle.getString("settings.title").replaceAll("\\{0\\}", selDriver),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		settings.setScriptConnect(txtConnect.getText());
		settings.setScriptDisconnect(txtDisconnect.getText());

		// Runs only after every field has been set, so a rejected value writes nothing to the
		// store.
		settings.saveSettings();

		// A new connector is made only when the driver differs from the last one applied; choosing
		// the same driver again keeps the current connector.
		if (!selDriver.equals(this.currentDriver)) {
			if (this.updateable != null) {
				this.updateable.setConnector(DriverList.createNewInstance(selDriver));
			}
			this.currentDriver = selDriver;
		}
		// Called on every successful save, even when only the address or scripts changed.
		if (this.updateable != null) {
			this.updateable.reloadSettings();
		}
		return true;
	}
}
