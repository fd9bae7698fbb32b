/*
 * Shows a progress dialog that copies a URL's content into a local file on a background thread.
 * show() makes the dialog visible and starts a DownloadThread on the loader's connection. That
 * thread reads the content in chunks, writes them to the file and posts each progress update to
 * the Swing event thread. The cancelled flag, guarded by lock, is the state the two threads share:
 * the button sets it through onCancelAction, and the read loop checks it before every chunk. When
 * the thread ends it posts a last task that either disposes the dialog or shows any error and
 * turns the button into Close.
 */
package ice.pilots.notsupported;

import ice.storm.ContentLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class SaveDialog extends JDialog 
{

	/**
	 * Root pane size captured by the first pack(); reshape does not let the root pane shrink below
	 * it.
	 */
	private Dimension minSize;
	private static final String downloadTitle = "Download Progress";
	JLabel statusLabel;
	
	
	/**
	 * Read and written only under lock, because both the download thread and the event thread
	 * reach it.
	 */
	boolean cancelled =false;
	ContentLoader loader;
	String fileName;
	URL url;
	
	BorderLayout progressLayout;
	BorderLayout messageLayout;
	GridBagLayout mainLayout = new GridBagLayout();
    JPanel buttonPanel;
	JProgressBar progressBar;
	JTextArea messageArea ;
	JPanel progressPanel  ;
	
    
    JPanel messagePanel = new JPanel();
    
    Object lock = new Object();

    class DownloadThread extends Thread 
    {
       /**
        * Set before the single retry, so a second empty read does not open yet another connection.
        */
       boolean retried;
       /**
        * Holds the IOException that ended the download; the final task reports it on the event
        * thread.
        */
       IOException failure;
       URLConnection connection;
       public void run() 
       {
       		try
       		{
                       	
				int bufferSize=1024;			
				File f = new File(fileName);
				FileOutputStream fos = new FileOutputStream(f);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
				final SaveDialog s = SaveDialog.this;
				final int contentLength = connection.getContentLength();
				
				String unit = "B";
				int den = 1;
				// Larger downloads get bigger buffers and coarser units. For 204800 bytes the 10
				// KB buffer and KB units apply, so a status reads like 50/200KB. An unknown length
				// (-1) keeps 1024-byte reads and byte units.
				if(contentLength > 100*1048576)
				{
					bufferSize = 100*1024;
					unit = "MB";
					den = 1048576;
				}
				else if(contentLength > 100*1024)
				{
					bufferSize = 10*1024;
					unit = "KB";
					den = 1024;  
				}
				else if(contentLength > 10*1024)
				{
					bufferSize = 4*1024;
					unit = "KB";
					den = 1024;  
				}
					
				// The bar counts raw bytes, which matches the byte total that readDone
				// accumulates.
				s.progressBar.setMaximum(contentLength);
										
				byte[] buf = new byte[bufferSize];
				
				int read = 1;
				int readDone = 0;
				while (read>0 && !s.isCancelled())
				{
					read = bis.read(buf,0,bufferSize);
					if (read>0)
					{
						bos.write(buf,0,read);
					}
					// End of stream (-1) adds nothing, so a first read that returns -1 leaves
					// readDone at 0.
					readDone += Math.max(read, 0);
					// Copied into finals because the anonymous Runnable can capture only final
					// locals, and later passes of the loop change the originals.
					final int fReadDone = readDone;
					final int fRead = read;
					final int fDen = den; 
					final int fTotal = contentLength;
					final String fUnit = unit;
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							// Skips updates that were queued before a cancel, so a cancelled
							// dialog shows no further progress.
							if(!s.isCancelled()) 
			                {
								s.progressBar.setValue(fReadDone);
								// A read of -1 marks the last pass and switches the text to the
								// completed form; the counts use integer division by the unit.
								s.statusLabel.setText((fRead>0 ?
									"Downloading " : "Downloded " )+
									(fReadDone/fDen)+"/"+
									fTotal/fDen+fUnit+
									(fRead > 0 ? "" : ", completed."));
			                }
			                
						}
					});
				}
				
				// nothing could be read: retry once with a fresh connection
			    if (readDone == 0 && !retried && !s.isCancelled())
		    	{
		    		// The retry re-enters run on the same thread with a new connection, which
		    		// reopens the file and writes it from the start.
		    		connection = s.url.openConnection();
		    		retried = true;
		    		run();
	    		}
				
				bos.close();
				fos.close();
				bis.close();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				failure = ioe;
			}
			// A cancelled dialog closes itself. Otherwise a failure is shown and the button is
			// relabelled so onCancelAction only disposes.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
		    		if(SaveDialog.this.isCancelled()) 
		    		{
		    			SaveDialog.this.dispose();
		    		}
		    		else
		    		{
		    			if(failure != null) SaveDialog.this.statusLabel.setText(failure.toString());
		    			SaveDialog.this.cancelButton.setText("Close");
		    		}
			    }
		    });
       }
       public DownloadThread(URLConnection connection)
       {
       	  this.connection = connection;
       }
    }
    
    /**
     * The button label tells the two states apart. While it reads Cancel, the flag is set first so
     * the download thread stops at its next check. After the download ends, the label reads Close
     * and the dialog is only disposed.
     */
    void onCancelAction(ActionEvent actionEvent)
    {
       if("Cancel".equals(cancelButton.getText()))
       {	
        	cancelDownload();
        }
        dispose();
    }
    private boolean isCancelled()
    {
    	boolean cancelled;
    	synchronized(lock)
    	{
    		cancelled = this.cancelled;
    	}
    	return cancelled;
    }
    private void cancelDownload()
    {
    	synchronized(lock)
    	{
	    	this.cancelled = true;
	    }
    }
    
    /**
     * The download thread starts only after the dialog is visible, and it uses the loader's
     * connection, so a constructor must already have set loader.
     */
    public void show()
    {
       super.show();
       (new DownloadThread(loader.getURLConnection())).start();
    }
    
    protected JRootPane createRootPane()
    {
    	return new JRootPane()
    	{
		    public void reshape(int x,int y,int w,int h)
		    {
		    	// Grows the whole dialog by the shortfall instead of letting the root pane shrink.
		    	// With a minimum width of 400, a reshape to 300 widens the dialog by 100 and lays
		    	// out the root pane at 400.
		    	if(minSize !=null && (w < minSize.width || h < minSize.height))
		    	{
		    		Dimension size = SaveDialog.this.getSize();
		    		if(w < minSize.width)
		    		{
		    			size.width = size.width - w + minSize.width;
		    			w = minSize.width;
		    		}
		    		if(h < minSize.height)
		    		{
		    			size.height = size.height - h + minSize.height;
		    			h = minSize.height;
		    		}
		    		SaveDialog.this.setSize(size);
		    	}
		    	super.reshape(x,y,w,h);
		    }
	    };
    }
    /**
     * The minimum is taken only once, from the first pack, so later packs cannot lower it.
     */
    public void pack()
    {
    	super.pack();
    	super.pack();
    	if(minSize ==null)
    	{
    		minSize = getRootPane().getSize();
    	}
    }
    /**
     * Relies on the constructors having set url, fileName and the panels and layouts it reads.
     */
    private void buildLayout()
    throws Exception
    {   
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new CancelListener(this));
        
        messageArea.setText("Saving  "+url+"\nto "+fileName);
        messageArea.setEditable(false);
        messageArea.setLineWrap(true);
        messageArea.setBackground(messagePanel.getBackground());
        
        
        mainPanel.setLayout(mainLayout);
        
        messagePanel.setLayout(messageLayout);
        progressPanel.setLayout(progressLayout);
        
        // Placeholder text until the first progress update replaces it.
        statusLabel.setText("jTextField1");
        progressBar.setPreferredSize(new Dimension(350, 18));
     
        

        // inner panel
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        messagePanel.add(messageArea,BorderLayout.CENTER);
        
        mainPanel.add(progressPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        progressPanel.add(progressBar, BorderLayout.NORTH);
        progressPanel.add(statusLabel, BorderLayout.CENTER);
        // cancel button
        this.mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        buttonPanel.add(cancelButton, null);
    }    
    
    
    /**
     * Field initialisers run before the constructor body, so these exist by the time buildLayout
     * adds them.
     */
    JPanel mainPanel = new JPanel();
    JButton cancelButton = new JButton();
    /**
     * Differs from the JFrame constructor only in the owner type; every field that buildLayout
     * reads is assigned before it is called.
     */
    public SaveDialog(JDialog frame,ContentLoader loader,URL url,String fileName)
    {
        super(frame, downloadTitle);
        progressPanel = new JPanel();
        messageArea = new JTextArea();
        this.progressBar = new JProgressBar();
        buttonPanel = new JPanel();
        this.progressLayout = new BorderLayout();
        this.messageLayout = new BorderLayout();
        this.url = url;
        this.fileName = fileName;
        this.loader = loader;
        statusLabel = new JLabel();
        try {
            buildLayout();
            setLocationRelativeTo(frame.getRootPane());
        } catch(Exception e) {
        }
    }
    public SaveDialog(JFrame frame,ContentLoader loader,URL url,String fileName)
    {
        super(frame, downloadTitle);
        progressPanel = new JPanel();
        messageArea = new JTextArea();
        this.progressBar = new JProgressBar();
        buttonPanel = new JPanel();
        this.progressLayout = new BorderLayout();
        this.messageLayout = new BorderLayout();
        this.url = url;
        this.fileName = fileName;
        this.loader = loader;
        statusLabel = new JLabel();
        try {
            buildLayout();
            setLocationRelativeTo(frame.getRootPane());
        } catch(Exception e) {
        }
    }

}
