package ro.dalvetec.exml.ant.core.project;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * <p>
 * Listener for Ant source document structure. Simply holds the initial systemID
 * for the parsed document.
 * </p>
 * 
 *
 */
public class AntProjectHandler {
	private final String initialSystemID;

	/**
	 * The systemIDs of the parsed documents. Using them as a form of execution stack
	 * for properly determining the current system ID.
	 */
	private final Stack<String> systemIDsStack;

	/**
	 * The systemIDs of all parsed resources. (used for avoiding infinite loop)
	 */
	private final Set<String> parsedSystemIDs;

	/**
	 * <p>Constructor.</p>
	 * 
	 * @param initialSystemID the system ID used when no document is being parsed
	 */
	public AntProjectHandler(String initialSystemID) {
	  this.systemIDsStack = new Stack<String>();
    // IDs are never removed, so an input parsed once is skipped for the lifetime of this handler,
    // even after its parse has ended.
    this.parsedSystemIDs = new HashSet<String>(1);

		this.initialSystemID = initialSystemID;
	}
	
	/**
	 * Retrieve current systemID.
	 * 
	 * @return systemID
	 */
	public String getSystemID() {
		// An empty stack means nothing is being parsed, so the initial system ID is used.
		if (systemIDsStack.size() > 0) {
			String systemID = systemIDsStack.peek();
			// A null system ID pushed for an input also falls back to the initial ID.
			return systemID != null ? systemID : initialSystemID;
		} else {
			return initialSystemID;
		}

	}
	
	/**
	 * Fired when an error occurred while parsing
	 * 
	 * @param e The error that occurred.
	 */
	public void error(Exception e) {
		// Default do nothing
	}

	/**
	 * Fires parsing was started for certain input source.<br>
	 * 
	 * @param source The starting parsing input source.
	 */
  public void parsingStarted(AntParserInput source) {
    final String systemID = source.getSystemID();

    // Add it to parsed systemIDs
    parsedSystemIDs.add(systemID);
    // Push it too, therefore systemID is reachable
    systemIDsStack.push(systemID);
  }
	
	/**
	 * Fires parsing has ended for certain input source.<br>
	 * This method MUST be called in a finally block.
	 */
	public void parsingEnded() {
		// Pop systemIDsStack: it will return the previous systemID as current
		if (systemIDsStack.size() > 0) {
			// The guard keeps an unmatched call from throwing on an empty stack.
			systemIDsStack.pop(); 
		}
	}
	
	/**
	 * Inform the Ant parsing process if it is parsing a document imported using <code>&lt;import&gt;</code>
	 * or not. 
	 * 
	 * @return <code>true</code> if is parsing an imported document.
	 */
	public boolean isInImports() {
	  // The main document is at depth 1, so depth 2 or more means an import is being parsed.
	  return systemIDsStack.size() > 1;
	}
	
	/**
	 * Determine whether the parser input was already processed.
	 * 
	 * @param source The parser input.
	 * @return <code>true</code> if the parser input was already processed, <code>false</code> otherwise.
	 */
	public boolean isParsed(AntParserInput source) {
	  return parsedSystemIDs.contains(source.getSystemID());
	}
}
