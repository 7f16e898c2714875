package org.ti.clockTreeTool.infoScreen;

import java.awt.BorderLayout;

/**
 * About window: the about card (tool version, device name, model and view versions) above the
 * Close button.
 */
public class infoScreen_CTTAbout extends infoScreen {


  public infoScreen_CTTAbout(Thread _parentThread, String _toolVersion, String _deviceName, String _modelVersion, String _viewVersion) {
    super(_parentThread, true);
    contentPanel.add(new CTT_About_Panel(_toolVersion, _deviceName, _modelVersion, _viewVersion), BorderLayout.CENTER);
    contentPanel.validate();
  }
}
