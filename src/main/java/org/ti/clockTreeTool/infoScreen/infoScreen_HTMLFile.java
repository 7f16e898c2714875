package org.ti.clockTreeTool.infoScreen;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Window showing one HTML page, from a file or a URL, above the Close button. A page that cannot
 * be read is replaced by a message naming it.
 */
public class infoScreen_HTMLFile extends infoScreen {


  private JEditorPane htmlPane;



  public infoScreen_HTMLFile(Thread _parentThread, String _filePath) {
    super(_parentThread);
    URL url = null;
    try {
      url = new File(_filePath).toURI().toURL();
    } catch (MalformedURLException e) {
      // --- a file URI always makes a URL ---
    }
    showPage(url, _filePath);
  }

  public infoScreen_HTMLFile(Thread _parentThread, URL _url) {
    super(_parentThread);
    showPage(_url, String.valueOf(_url));
  }

  private void showPage(URL _url, String _name) {
    htmlPane = new JEditorPane();
    htmlPane.setContentType("text/html");
    htmlPane.setEditable(false);
    contentPanel.add(new JScrollPane(htmlPane), BorderLayout.CENTER);
    contentPanel.validate();

    // A resource that is not on the class path comes in as null.
    if (_url != null) {
      try {
        // setPage reads an HTML page in the background and drops a read error, so the page is
        // opened once here first.
        _url.openStream().close();
        htmlPane.setPage(_url);
        return;
      } catch (IOException e) {
        // --- shown below ---
      }
    }
    htmlPane.setText("<html><body><h3>Document not found</h3><p>" + _name + "</p></body></html>");
  }
}
