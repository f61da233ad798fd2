package ro.dalvetec.exml.ant.core.project;

import javax.xml.transform.URIResolver;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.helper.AntXMLContext;

import ro.dalvetec.exml.ant.core.project.handlers.AntHandlersFactory;

/**
 * A new Ant project simulates the project loading made by Ant, but 
 * it is oriented on parsing build files from an external application.
 * <p>It keeps all states of an actual Ant project: properties, targets, references etc.</p>
 * 
 *
 */
public class AntProject extends Project {
	
	/**
	 * Reference id to obtain the {@link AntXMLContext} parsing context.
	 */
  private static final String REFID_CONTEXT = "ant.parsing.context";
  
  /**
	 * Reference id to obtain the targets.
	 */
  public static final String REFID_TARGETS = "ant.targets";
  
  /**
	 * The project handler that will handle some external ant loading events.
	 */
	private final AntProjectHandler projectHandler;
	
	/**
	 * The input resolver that will resolve the source files to parse.
	 */
	private final AntParserInputResolver inputResolver;
	
	/**
	 * The factory used to instantiate the SAX handlers used when parsing project files.
	 */
	private final AntHandlersFactory handlersFactory;
	
	/**
	 * The default Ant application context
	 */
	private final ApplicationAntXmlContext applicationAntXmlContext;
	
	/**
	 * <p>Constructor.</p>
	 * 
	 * <p>
   * The <code>initialSystemID</code> parameter is used by
   * {@link AntProjectHandler#getSystemID()} when no document is being parsed.
	 * </p>
	 * 
	 * <p>
   * In addition, when parsing different input sources
   * but with the same resolved system ID (see {@link AntParserInput#getSystemID()}), only the first one
   * will be loaded/parsed.
	 * </p>
	 * 
	 * @param initialSystemID initial system ID when the user instantiated ant project
	 * 
	 * @param uriResolver URI resolver used to resolve imports
	 */
	public AntProject(String initialSystemID, URIResolver uriResolver) {
	  // Apply defaults
	  this.projectHandler = createHandler(initialSystemID);
	  // The resolver decides the system ID of each input, and that ID is what the handler uses to
	  // skip inputs already parsed.
	  this.inputResolver = new AntParserInputResolver(uriResolver);
	  this.handlersFactory = createHandlersFactory();
	  
    // The context is created after the handler and factory fields are set, because it receives
    // this project while it is still being constructed.
    applicationAntXmlContext = new ApplicationAntXmlContext(this);
    // Registering the context under this id makes AntProjectHelper.parseInternal reuse it instead
    // of creating a plain AntXMLContext.
    addReference(REFID_CONTEXT, applicationAntXmlContext);
    // The registered targets vector is the same instance the context holds, so targets added
    // during parsing show up through this reference.
    addReference(REFID_TARGETS, applicationAntXmlContext.getTargets());
  }
	
	/**
	 * Creates a new Ant project handler.
	 * 
	 * @param initialSystemID initial system ID
	 * 
	 * @return the new project handler.
	 */
	protected AntProjectHandler createHandler(String initialSystemID) {
    // Subclasses can override this to receive error and parsing-start notifications; it runs from
    // the constructor, before subclass fields are initialized.
    return new AntProjectHandler(initialSystemID);
  }
	
	/**
	 * 
	 * Creates the Ant SAX handlers' factory.
	 * 
	 * @return a new handlers factory
	 */
	protected AntHandlersFactory createHandlersFactory() {
	  return new AntHandlersFactory();
	}
	
	/**
	 * Obtains the parsing process handler that is notified about events like error during 
	 * parsing or parsing start. 
	 * 
	 * @return the parsing process handler.
	 */
	public AntProjectHandler getProjectHandler() {
	  return projectHandler;
	}
	
	/**
	 * Obtains the Ant XML parsing context.
	 * 
	 * @return the Ant XML parsing context
	 */
	public AntXMLContext getAntXMLContext() {
	  return applicationAntXmlContext;
	}
	
	/**
	 * Obtain the value for the specified property key.
	 *
	 * @param propertyName The name of the property.
	 * @return the property value, or null for no match.
	 */
	@Override
  public String getProperty(String propertyName) {
	  String property = super.getProperty(propertyName);
	  
	  // The build file properties refer to the document currently being parsed, given as URL
	  if(propertyName.startsWith("ant.file.type")) {
  	  property = "url";
    } else if(propertyName.startsWith("ant.file")) {
      // Any property name starting with "ant.file", including "ant.file.<project>", yields the
      // system ID of the document being parsed, so imported files see their own URL.
      property = projectHandler.getSystemID();
    }
    
    return property;
  }
	
	/**
	 * Obtains the input resolver used to create the parser's input for the input source
	 * given when parsing.
	 * 
	 * @return the input resolver.
	 */
	public AntParserInputResolver getInputResolver() {
	  return inputResolver;
	}
	
	/**
	 * Obtains the factory used to instantiate the SAX handlers used when parsing project files.
	 * 
	 * @return the factory
	 */
	public AntHandlersFactory getAntHandlersFactory() {
	  return handlersFactory;
	}
}
