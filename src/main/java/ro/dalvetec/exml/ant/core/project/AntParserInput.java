package ro.dalvetec.exml.ant.core.project;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import org.apache.tools.ant.BuildException;
import org.xml.sax.InputSource;

/**
 * One document to parse: the system ID that names it and the source of its text.
 */
public class AntParserInput {

  /**
   * The document's text, given as a reader, a stream or only the URL in its system ID.
   */
  private final InputSource inputSource;

  /**
   * Constructor.
   * 
   * @param inputSource the document's text and system ID
   */
  public AntParserInput(InputSource inputSource) {
    this.inputSource = inputSource;
  }

  /**
   * Obtains the system ID of the document.
   * 
   * @return the URL that names the document
   */
  public String getSystemID() {
    return inputSource.getSystemId();
  }

  /**
   * Obtains the text of the document. A document given by its URL alone is opened only now,
   * so an input that is skipped leaves nothing open. The caller closes the reader.
   * 
   * @return the reader of the document's text
   * 
   * @throws BuildException if the document cannot be read
   */
  public Reader getReader() {
    // A reader given with the source is used as it is, and any encoding set with it is ignored.
    Reader reader = inputSource.getCharacterStream();
    if (reader == null) {
      String encoding = inputSource.getEncoding();
      try {
        InputStream stream = inputSource.getByteStream();
        // The URL is opened only when the source gives neither a reader nor a stream.
        if (stream == null) {
          stream = new URL(getSystemID()).openStream();
        }
        // Without a stated encoding the bytes are read as UTF-8; the XML declaration is not
        // consulted.
        reader = new InputStreamReader(stream, encoding != null ? encoding : "UTF-8");
      } catch (IOException e) {
        // Wrapped so that callers get Ant's unchecked exception.
        throw new BuildException("Cannot read " + getSystemID(), e);
      }
    }
    return reader;
  }
}
