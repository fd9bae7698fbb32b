/*
 * Handles content of a type that cannot be shown, displaying a panel that offers to save the
 * content to disk. parse records the loader, URL and content type, and marks URLs that look like
 * images. It then fires location and title and, for non-images, a hint naming the unsupported
 * type. createComponent returns one shared NoPilotPanel whose Save button calls doSave. doSave
 * picks a file name, asks the user for a target, and hands the download to a SaveDialog owned by
 * the panel's window.
 */
package ice.pilots.notsupported;

import ice.storm.ContentLoader;
import ice.storm.Hint;
import ice.storm.LPilot;
import ice.storm.Viewport;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ThePilot extends LPilot
{
	NoPilotPanel panel = null;
	static final int MARGIN_X = 10;
    static final int MARGIN_Y = 10;
    private ContentLoader loader;
    String contentType;
    URL location; 
    private boolean imageContent;
    private boolean saved;
    private int height,width;
    private int bufferSize = 16*1024;	
   
    
    /**
     * Returns the absolute path of the approved file, or null when the user cancels or closes the
     * chooser; the suggested name is preselected.
     */
    private String chooseSaveFile(Viewport viewport, String fileName) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Select file to save");
        fileChooser.setSelectedFile(new File(fileName));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        int button = fileChooser.showDialog(panel, "Save");
        if (button == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile().getAbsolutePath();
        }
        return null;
    }
    
    public int getWidth()
    {
    	return width;
    }
    public int getHeight()
    {
    	return height;
    }
    public void setSize(int w, int h)
    {
    	width = w;
    	height = h;
    }
    public void doSave() throws IOException{
            // URLs that parse marked as images are never saved here.
            if (imageContent) {
                return;
            }
            // A null loader means a previous save handed its loader to a dialog, so a fresh one is
            // built from the stored URL and type.
            if(loader==null)loader = new ContentLoader(location, contentType);
            
            // try to determine fileName
            
            URLConnection conn = loader.getURLConnection();
            String  cd =conn.getHeaderField("Content-Disposition");
			String fileName = null;
			// The match is case-sensitive. The filename is everything after the first '='
			// following "filename", trimmed and without surrounding quotes, so
			// `attachment; filename="a.pdf"` yields `a.pdf`.
			if(cd != null && cd.startsWith("attachment".toLowerCase()))
			{
				int  i = cd.indexOf("filename",9);
			    int cs = cd.indexOf("=",i);
			   
			    if(i != -1 && cs!= -1)
			    {
			    	fileName = cd.substring(cs+1).trim().replaceAll("^\"(.*)\"$", "$1");
			    }
			
		    }
		    // Falls back to the last path segment, so a location path of /docs/a.pdf gives a.pdf.
		    if(fileName == null)
		    {
	            fileName = location.getPath();
	            int ls = fileName.lastIndexOf('/');
	            if(ls>=0) fileName = fileName.substring(ls+1);
            }
            
            // ask user
	    	String name = this.chooseSaveFile(this.getPilotViewport(), fileName);
	    	if(name == null) return;
	      	
            File file = new File(name);
            // Creates missing parent directories so the download thread can open its output file
            // in them.
            if(file.getParent() != null)
            {
            	File path = new File(file.getParent());
            	if(!path.exists())
            	{
            		path.mkdirs();
            	}
            }
            
            if (file != null) { 
            	Window window = SwingUtilities.getWindowAncestor(panel);
            	SaveDialog dialog = null;
            	// The dialog needs a frame or dialog as its owner; for any other window no dialog
            	// is shown.
            	if(window instanceof JFrame)
            	{
            		dialog = new SaveDialog((JFrame)window,loader, location, name);
            	}
            	else if (window instanceof JDialog)
            	{
            		dialog = new SaveDialog((JDialog)window,loader, location, name);
            	}
            	if(dialog!=null)
            	{
            		dialog.pack();
            		dialog.show();
            		// Clearing the loader makes the next save build its own, since this one's
            		// connection is now used by the dialog's thread.
            		loader = null;
					
				}
                saved = true;
            }
            
        }
          
    
    public Component createComponent()
    {
    	// Only one panel is ever created, which lets parse update it through setShowAnything.
    	if(panel!=null)
    	{
    		return panel;
    	}
    	panel = new NoPilotPanel(this);
    	return panel;
    }
	public void paint(Graphics g)
	{
		
	}
	public void parse(ContentLoader loader)
	throws IOException
	{
		this.loader = loader;
		location = loader.getURL();
		contentType = loader.getContentType();
		String lstr = location.toString();
		// The test searches the whole URL text, so a URL ending in x.png?v=1 also counts as an
		// image.
		if( (lstr.indexOf(".gif") != -1) ||
		    (lstr.indexOf(".jpg") != -1) ||
		    (lstr.indexOf(".jpeg") != -1) ||
		    (lstr.indexOf(".png") != -1) ) {
	        imageContent = true;
	        if(panel!=null)
	    	{
	        	panel.setShowAnything(false);
	    	}
        }
        else
        {
        	imageContent = false;
        	if(panel!=null)
        	{
        		panel.setShowAnything(true);
        	}
        }
		super.firePropertyChange("location", null, loader.getLocation());
		super.firePropertyChange("title", null, loader.getLocation());
		if (!imageContent) 
		{
                Hint hint = new Hint(this, loader);
                hint.setCustomDescription("The content of type \"" + loader.getContentType() + "\" is not supported");
                super.firePropertyChange("hint", null, hint);
	    }
        refreshViewport();
            
	}
	/**
	 * Only the content type changes here; the loader and location from the last parse stay as they
	 * were.
	 */
	public void clear(String contentType)
	{
		this.contentType = contentType;
	}
	public ThePilot()
	{
		// Default size reported through getWidth and getHeight until setSize is called.
		width = 100;
		height = 50;
		saved = false;
		imageContent = false;
	}

}
