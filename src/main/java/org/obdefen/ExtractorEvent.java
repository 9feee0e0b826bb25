package org.obdefen;

/**
 * Event sent by JarFilesExtractor when it starts or ends to extract files from an archive.
 */
public class ExtractorEvent
{
	
	/**
	 * Values of state; a BEGIN event is paired with an END event for the same extraction.
	 */
	public static final int BEGIN = 0;
	public static final int END = 1;
	
	/** begin or end state. */	
	private int state;
	
	/** extractor. */
	private JarFilesExtractor source;
	
	/** Path of the archive (for feedback). */
	private String path;

	/**
	 * Constructor.
	 * @param source 	extractor sending this event
	 * @param path		path of the archive (including extracted entry)
	 * @param state		BEGIN or END constant
	 */
	public ExtractorEvent(JarFilesExtractor source, String path, int state)
	{
		// Path includes the extracted entry, so listeners can show which item is being written.
		this.source = source;
		this.path = path;
		this.state = state;
	}

	/**
	 * @return the path of the archive.
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * @return The extractor that generates this event.
	 */
	public JarFilesExtractor getJarFilesExtractor()
	{
		return source;
	}
	/**
	 * @return begin or end state.
	 */
	public int getState()
	{
		return state;
	}
}
