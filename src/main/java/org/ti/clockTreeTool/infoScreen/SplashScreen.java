/*
 * Shows the about panel in an undecorated, always-on-top window for a fixed number of
 * milliseconds, then hides it. run and showSplashAndExit both lead to showSplash, which blocks its
 * calling thread for the whole delay, so running this as a Runnable on its own thread keeps the
 * caller free.
 */
package org.ti.clockTreeTool.infoScreen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.JWindow;

public class SplashScreen extends JWindow implements Runnable {


  private final int duration;

  private String    deviceName             = "";
  private String    deviceModelVersion     = "";
  private String    deviceViewVersion      = "";
  private String    toolVersion            = "";


  public SplashScreen(String _toolVersion, String _deviceName, String _modelVersion, String _viewVersion, int _delay) {
    duration = _delay;
    deviceName = _deviceName;
    deviceModelVersion = _modelVersion;
    deviceViewVersion = _viewVersion;
    toolVersion = _toolVersion;
    setAlwaysOnTop(true);
  }

  @Override
  public void run() {
    showSplashAndExit();
  }

  public void showSplash() {

    JPanel content = (JPanel) getContentPane();

    content.setBackground(Color.white);

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    int width = screen.width / 2;
    // On a 1080-pixel-high screen the height is 1080/1.81, truncated to 596, and the top edge is
    // 1080/4.5 = 240.
    int height = (int) (screen.height / 1.81);
    int x = screen.width / 4;
    int y = (int) (screen.height / 4.5);

    this.setBounds(x, y, width, height);

    content.add(new CTT_About_Panel(toolVersion, deviceName, deviceModelVersion, deviceViewVersion));


    this.setVisible(true);

    // An interrupt ends the wait early and is swallowed, so the window is hidden at once.
    try {
      Thread.sleep(duration);
    } catch (InterruptedException e) {}

    this.setVisible(false);
  }

  public void showSplashAndExit() {
    showSplash();
  }
}
