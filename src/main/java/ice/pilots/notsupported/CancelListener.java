/*
 * Forwards clicks on the save dialog's button to SaveDialog.onCancelAction, which decides between
 * cancelling the download and simply closing.
 */
package ice.pilots.notsupported;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener
{
	SaveDialog dialog;
	public void actionPerformed(ActionEvent actionEvent)
	{
       dialog.onCancelAction(actionEvent);
	}
	CancelListener(SaveDialog dialog)
	{
		this.dialog = dialog;
	}
}
