/*
 * Shows a message about the unsupported content above a centred Save button, and a click on that
 * button runs the pilot's doSave through a SaveActionListener.
 */
package ice.pilots.notsupported;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class NoPilotPanel extends JPanel
{
	
	private JPanel buttonRow;
	private JButton saveButton ;
	private JTextArea messageArea ;
	private ThePilot pilot;
	private boolean showAnything = false;
	
	
	
	/**
	 * Rebuilds the message from the pilot's current content type and location on every paint,
	 * before the children paint, so the text always reflects the latest parse.
	 */
	public void paint(Graphics g)
	{
		
		String mes = "Not pilot found for "+pilot.contentType+"\n"+
			  		  "Click Save to save the the content of\n"+
					  pilot.location;
		
		setMessage(mes);
		
		super.paint(g);
		
	}
	public void setShowAnything(boolean b)
	{
		showAnything = b;
	}
	public void setMessage(String message)
	{
		messageArea.setText(message);		
	}
	
	NoPilotPanel(ThePilot pilot)
	{
		messageArea = new JTextArea();
		saveButton = new JButton("Save");
		buttonRow = new JPanel();
		this.pilot = pilot;
		
		// Two rows of equal height: the message area on top and the button row below.
		GridLayout lm = new GridLayout();
		lm.setRows(2);
		setLayout(lm);
		
		buttonRow.setBackground(messageArea.getBackground());
		
		add(messageArea);
		buttonRow.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonRow.add(saveButton);
		add(buttonRow);
		
		saveButton.addActionListener(new SaveActionListener(pilot));
		
	}
}
