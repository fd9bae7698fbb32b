/*
 * Runs the pilot's save when the Save button is clicked, and turns an IOException into a message
 * dialog.
 */
package ice.pilots.notsupported;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class SaveActionListener implements ActionListener
{
	private final ThePilot pilot;
	public void actionPerformed(ActionEvent e)
	{
		// An IOException from doSave ends the action with a message.
		try
		{
			pilot.doSave();
		}
		catch (IOException ioe)
		{
			// The event source, which is the clicked button, positions the message dialog.
			JOptionPane.showMessageDialog((Component) e.getSource(), ioe.toString());
		}
	}
	SaveActionListener(ThePilot pilot)
	{
		this.pilot = pilot;
	}
}
