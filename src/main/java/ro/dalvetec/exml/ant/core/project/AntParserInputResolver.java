package ro.dalvetec.exml.ant.core.project;

import java.io.File;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;

import org.apache.tools.ant.types.Resource;
import org.apache.tools.ant.types.resources.FileProvider;
import org.apache.tools.ant.types.resources.URLProvider;
import org.apache.tools.ant.util.FileUtils;
import org.xml.sax.InputSource;

/**
 * Creates the parser's input for the sources given to Ant's project helper, asking the
 * application's URI resolver for the text of each document first.
 */
public class AntParserInputResolver {

  /**
   * The application's URI resolver; may be <code>null</code>.
   */
  private final URIResolver uriResolver;

  /**
   * Constructor.
   * 
   * @param uriResolver the URI resolver that may supply the documents' text, or <code>null</code>
   */
  public AntParserInputResolver(URIResolver uriResolver) {
    this.uriResolver = uriResolver;
  }

  /**
   * Resolves the input for a source.
   * 
   * @param source a {@link File}, a {@link URL} or a {@link Resource} that provides a file or a URL
   * 
   * @return the parser input, or <code>null</code> for any other source
   * 
   * @throws TransformerException if the URI resolver fails
   */
  public AntParserInput resolveInput(Object source) throws TransformerException {
    // Both stay null for any other source, and for a resource that provides neither, so the method
    // returns null.
    File file = null;
    URL url = null;
    if (source instanceof File) {
      file = (File) source;
    } else if (source instanceof URL) {
      url = (URL) source;
    } else if (source instanceof Resource) {
      Resource resource = (Resource) source;
      FileProvider fileProvider = resource.as(FileProvider.class);
      URLProvider urlProvider = resource.as(URLProvider.class);
      // A resource that provides both is taken as a file.
      if (fileProvider != null) {
        file = fileProvider.getFile();
      } else if (urlProvider != null) {
        url = urlProvider.getURL();
      }
    }

    String systemID = null;
    if (file != null) {
      // Normalized, so that a file reached by several paths has one system ID
      FileUtils fileUtils = FileUtils.getFileUtils();
      // For example, /a/b/../build.xml and /a/build.xml give the same URI.
      systemID = fileUtils.toURI(fileUtils.normalize(file.getAbsolutePath()).getPath());
    } else if (url != null) {
      systemID = url.toString();
    }
    if (systemID == null) {
      return null;
    }

    InputSource inputSource = null;
    if (uriResolver != null) {
      // No base is passed, because the system ID is already absolute.
      Source resolved = uriResolver.resolve(systemID, null);
      if (resolved != null) {
        // The resolver's reader or stream is carried over, so its text replaces what the URL would
        // give.
        inputSource = SAXSource.sourceToInputSource(resolved);
      }
    }
    // With no resolver, or one that returns null, the source is empty and the text is read from
    // the URL when first asked for.
    if (inputSource == null) {
      inputSource = new InputSource();
    }
    // A system ID set by the resolver is kept; otherwise the computed one names the document and
    // is the URL opened.
    if (inputSource.getSystemId() == null) {
      inputSource.setSystemId(systemID);
    }
    return new AntParserInput(inputSource);
  }
}
