/*
 * Places a component at grid cell (x, y) by writing the cell into the passed constraints,
 * registering them with the layout, then adding the component.
 */
package de.beldatro.jOnlineControl.frontend.helper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class SwingHelper
{
	public static void addComponentToPanel(JPanel pnl,
			GridBagLayout layout, Component res,
			GridBagConstraints gbc, int x, int y)
	{
		gbc.gridx = x;
		gbc.gridy = y;
		layout.addLayoutComponent(res, gbc);
		pnl.add(res);
	}
}
