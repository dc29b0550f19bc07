/*
 * Shows a router's connection state and WAN addresses in a small window with Connect, Disconnect
 * and Close buttons. It runs either standalone through main, which wraps a Telekom connector in an
 * Updateable and polls every second, or embedded, where the owner pushes statuses through
 * updateStatus(Status) and closing only hides the frame. Every refresh goes through
 * updateStatus(Status), which fills the fields and enables only the button that would change the
 * current state. Button clicks are handed back to the Updateable.
 */
package de.beldatro.jOnlineControl;

import de.beldatro.jOnlineControl.connectors.Connector;
import de.beldatro.jOnlineControl.connectors.Telekom;
import de.beldatro.jOnlineControl.frontend.Updateable;
import de.beldatro.jOnlineControl.frontend.helper.SwingHelper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StatusFrame extends JFrame implements ActionListener {
	

	JLabel lblConnected;
	JTextField txtIp;
	JTextField txtSubnetmask;
	JTextField txtGateway;
	JTextField txtPrimaryDns;
	JTextField txtSecondaryDns;
	
	JButton btnConnect;
	JButton btnDisconnect;
	JButton btnClose;
	
	/**
	 * true: UpdateThread will be started and program quits on close
	 */
	boolean bStandalone = false;
	
	/**
	 * Captions for the two states, read once in initGui and reused on every refresh.
	 */
	String strConnected;
	String strDisconnected;
	
	
	protected Updateable updateable;

	public static void main(String[] args) {
		// Without a router address on the command line, an error dialog appears and the process
		// exits with status 1 before any window is built.
		if ( args.length == 0 ) {
			JOptionPane.showMessageDialog(null, Frontend.resbundle.getString("status.passip"),
						Frontend.resbundle.getString("program.title"),
						JOptionPane.ERROR_MESSAGE);
			System.exit(1);
	   }
	   String address = args[0];
	   Telekom c = new Telekom();
	   c.setAddress(address);
		
	   // The frame's timer polls the router through this Updateable, and its buttons act on it.
	   new StatusFrame(new Updateable() {
		   public void updateStatus(Status st) {
		   }

		   public void reloadSettings() {
		   }

		   public void connect() {
			   c.connect();
		   }

		   public void disconnect() {
			   c.disconnect();
		   }

		   public Connector getConnector() {
			   return c;
		   }

		   // Ignores its argument, so the connector stays the one built from the command-line
		   // address.
		   public void setConnector(Connector connector) {
		   }
	   }, true).display();
	}
	
	
	public StatusFrame(Updateable updateable_in, boolean bStandalone_in) {
		// The superclass constructor must come first and sets the title. initGui then builds every
		// component before updateStatus touches them.
		super(Frontend.resbundle.getString("status.title"));
		bStandalone = bStandalone_in;
		initGui();
		
		updateable = updateable_in;
		
		// Standalone, closing the window ends the process; embedded, it only hides the frame so
		// the owner can show it again with display().
		if ( bStandalone ) {
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE );
		} else {
			setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		}
		
		// Fills the fields once at construction if a connector exists; otherwise they stay empty
		// until the next refresh.
		if (updateable != null && updateable.getConnector() != null) {
			updateStatus(updateable.getConnector().getStatus());
		}
		if ( bStandalone ) {

			// Only the standalone frame polls itself: StatusFrameTimerTask runs at once and then
			// every 1000 ms on the timer's own non-daemon thread, which keeps the process alive
			// until System.exit.
			Timer t = new Timer();
			t.scheduleAtFixedRate( new StatusFrameTimerTask(this), 0, 1000 );
		}
	}
	
	
	/**
	 * Fetches the current status before showing the frame, since a hidden frame is not refreshed.
	 */
	public void display() {
		updateStatus();
		this.show();
	}
	
	
	protected void initGui() {
		setSize(300, 240);
		Container c = getContentPane();
               c.setLayout( new BorderLayout() );
          
		/*
		 *    GridBagLayout:
		 *    Left component has no weight
		 *    Right component has weight 100
		 *    Fill horizontal
		 */
	
		GridBagLayout grid = new GridBagLayout();
		JPanel p = new JPanel(grid);
		c.add(p, BorderLayout.NORTH);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
	
		lblConnected = new JLabel();
		txtIp = new JTextField();
		txtSubnetmask = new JTextField();
		txtGateway = new JTextField();
		txtPrimaryDns = new JTextField();
		txtSecondaryDns = new JTextField();
		
		strConnected = Frontend.resbundle.getString("status.connected");
		strDisconnected = Frontend.resbundle.getString("status.disconnected");
		
		//Now add it to the GridBagPanel
		gbc.weightx = 0;
		// The row counter gives each caption its row in column 0. The value components restart it
		// at 0 in column 1, so both lists must keep the same order for captions and values to line
		// up.
		int i = 0;
		SwingHelper.addComponentToPanel(p, grid, new JLabel(Frontend.resbundle.getString("status.connection")), gbc, 0, i++);
		SwingHelper.addComponentToPanel(p, grid, new JLabel(Frontend.resbundle.getString("status.ip")), gbc, 0, i++);
		SwingHelper.addComponentToPanel(p, grid, new JLabel(Frontend.resbundle.getString("status.subnetmask")), gbc, 0, i++);
		SwingHelper.addComponentToPanel(p, grid, new JLabel(Frontend.resbundle.getString("status.gateway")), gbc, 0, i++);
		SwingHelper.addComponentToPanel(p, grid, new JLabel(Frontend.resbundle.getString("status.primarydns")), gbc, 0, i++);
		SwingHelper.addComponentToPanel(p, grid, new JLabel(Frontend.resbundle.getString("status.secondarydns")), gbc, 0, i++);
		
		// With weight 100 here and 0 for the captions, extra horizontal width goes to the value
		// column.
		gbc.weightx = 100;
		i = 0;
		SwingHelper.addComponentToPanel(p, grid, lblConnected, gbc, 1, i++);
		SwingHelper.addComponentToPanel(p, grid, txtIp, gbc, 1, i++);
		SwingHelper.addComponentToPanel(p, grid, txtSubnetmask, gbc, 1, i++);
		SwingHelper.addComponentToPanel(p, grid, txtGateway, gbc, 1, i++);
		SwingHelper.addComponentToPanel(p, grid, txtPrimaryDns, gbc, 1, i++);
		SwingHelper.addComponentToPanel(p, grid, txtSecondaryDns, gbc, 1, i++);

		p.setBorder( BorderFactory.createTitledBorder(Frontend.resbundle.getString("status.bordertitle")) );

	
		//--- Some buttons: Connect, Disconnect, Close
		btnConnect = new JButton(Frontend.resbundle.getString("status.button.connect"));
		btnDisconnect = new JButton(Frontend.resbundle.getString("status.button.disconnect"));
		btnClose = new JButton(Frontend.resbundle.getString("status.button.close"));
		
	   // Close sits alone on the right, and Connect and Disconnect share a left-aligned FlowLayout
	   // panel. The variable p is reused because the field panel is already added.
	   JPanel pButtons = new JPanel( new BorderLayout() );
	   c.add(pButtons, BorderLayout.SOUTH);
	
	   pButtons.add(btnClose, BorderLayout.EAST);
	   p = new JPanel( new FlowLayout(FlowLayout.LEFT, 2, 0));
	   pButtons.add(p, BorderLayout.WEST);
	   p.add(btnConnect);
	   p.add(btnDisconnect);
	
		//--- Action Listener
		btnClose.addActionListener(this);
		btnConnect.addActionListener(this);
		btnDisconnect.addActionListener(this);
	
	}

	public synchronized void updateStatus(Status st) {
		// The timer thread and display() may both write the fields, one after the other.
		// A null status means the router gave no readable answer. Both buttons are disabled, and
		// the IP field shows the configured router address instead of the WAN address.
		if (st == null) {		//Some error
			btnConnect.setEnabled(false);
			btnDisconnect.setEnabled(false);
		
			txtIp.setText("");
			if (updateable.getConnector() != null)
				txtIp.setText(Status.ip2string(updateable.getConnector().getAddress()));
			// Each %s in the error text becomes the address just written to the IP field, or an
			// empty string when there is no connector.
			lblConnected.setText(Frontend.resbundle.getString("error.checkip").replaceAll("%s", txtIp.getText()));

			txtSubnetmask.setText("");
			txtGateway.setText("");
			txtPrimaryDns.setText("");
			txtSecondaryDns.setText("");
		
			return;				//Not much we can do
		}
		lblConnected.setText(st.isConnected() ? strConnected : strDisconnected);
		txtIp.setText(Status.ip2string(st.getWanIp()));
		txtSubnetmask.setText(Status.ip2string(st.getWanSubnetMask()));
		txtGateway.setText(Status.ip2string(st.getWanGateway()));
		txtPrimaryDns.setText(Status.ip2string(st.getPrimaryDns()));
		txtSecondaryDns.setText(Status.ip2string(st.getSecondaryDns()));
		
		// Example: a connected status shows strConnected, fills the five fields and enables only
		// Disconnect; a disconnected one enables only Connect.
		btnConnect.setEnabled(st.isConnected() == false);
		btnDisconnect.setEnabled(st.isConnected() == true);
	}

	
	/**
	 * Get the status from the updateable.
	 * If no updateable or no connector is available, the status will NOT change
	 */
	public void updateStatus() {
		if (updateable != null && updateable.getConnector() != null)
			updateStatus(updateable.getConnector().getStatus());
	}


	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == btnClose) {
			
			// Close follows the close operation chosen in the constructor: exit when standalone,
			// otherwise hide.
			if ( getDefaultCloseOperation() == JFrame.EXIT_ON_CLOSE ) {
				System.exit(0);
			} else {
				this.hide();
			}
			return;
		}
			
		// Only three buttons are registered, so any other source here is Disconnect. The fields
		// change only on the next refresh, not right after the action.
		if (evt.getSource() == btnConnect)
			updateable.connect();
		else
			updateable.disconnect();
		return;
	}
	
}
