package ice.pilots.notsupported;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class SaveActionListener implements ActionListener
{
	private final ThePilot pilot;
	public void actionPerformed(ActionEvent e)
	{
		// An IOException from doSave ends the action without any message.
		try
		{
			pilot.doSave();
		}
		catch (IOException ioe)
		{}
	}
	SaveActionListener(ThePilot pilot)
	{
		this.pilot = pilot;
	}
}
