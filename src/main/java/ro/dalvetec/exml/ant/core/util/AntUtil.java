package ro.dalvetec.exml.ant.core.util;

import java.io.File;

import org.apache.tools.ant.util.FileUtils;

/**
 * Utility methods for mapping the system IDs of parsed documents to local files.
 */
public class AntUtil {

  /**
   * Prefix of the URLs that name local files.
   */
  private static final String FILE_PROTOCOL = "file:";

  /**
   * Obtains the local file named by a system ID.
   * 
   * @param systemID the system ID, a URL
   * 
   * @return the file named by a <code>file:</code> URL, or <code>null</code> for any other system ID.
   */
  public static File getFile(String systemID) {
    File file = null;
    // A null, http: or other non-file system ID has no local file.
    if (systemID != null && systemID.startsWith(FILE_PROTOCOL)) {
      // Percent escapes are decoded, so file:/a%20b/x.xml names /a b/x.xml.
      file = new File(FileUtils.getFileUtils().fromURI(systemID));
    }
    return file;
  }

  /**
   * Determines whether a value of the "ant.file" property names an existing file.
   * 
   * @param file an absolute path or a <code>file:</code> URL
   * 
   * @return <code>true</code> if it names an existing file.
   */
  public static boolean isFile(String file) {
    // Unlike getFile, this needs a non-null value.
    File localFile = file.startsWith(FILE_PROTOCOL) ? getFile(file) : new File(file);
    return localFile.isFile();
  }
}
