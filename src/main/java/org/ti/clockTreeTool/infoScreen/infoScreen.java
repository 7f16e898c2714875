/*
 * Base window for information screens: the content pane uses BorderLayout with a 4-pixel margin,
 * the Close bar sits in its SOUTH region, and the protected contentPanel is left for other code to
 * fill. showStatement, also reached through run, only makes the window visible and returns at
 * once. Because the Close handler calls LockSupport.unpark, a thread that parks after showing the
 * window resumes when Close is pressed. An unpark that comes first leaves a permit, so that
 * thread's next park returns immediately.
 */
package org.ti.clockTreeTool.infoScreen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.locks.LockSupport;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.UIManager;

/**
 * Always-on-top window with a right-aligned Close button. Closing hides the window and unparks the
 * thread passed in.
 */
public class infoScreen extends JWindow implements Runnable {

  Thread      parentThread;

  protected JPanel contentPanel;
  protected JPanel closePanel;

  private static String TXT_CLOSE = "Close";
  private static char MN_CLOSE = 'c';



  public infoScreen(Thread _parentThread) {
    try {
      // Setting the system look and feel is global to Swing, so it also affects components built
      // later elsewhere; if it fails, the current look stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception ex) {
      // --- should not get into here anyway ---
    }

    setAlwaysOnTop(true);
    parentThread = _parentThread;

    contentPanel = (JPanel) getContentPane();
    contentPanel.setLayout(new BorderLayout());
    contentPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    int width = screen.width / 2;
    int height = screen.height / 2;
    int x = screen.width / 4;
    int y = screen.height / 4;

    this.setBounds(x, y, width, height);

    build_CLOSE_Panel();
  }



  /**
   * This constructor matches the other one except for geometry, and it never reads the Boolean. On
   * a 1080-pixel-high screen the window is 1080/1.66 = 650 pixels high with its top at 240.
   */
  public infoScreen(Thread _parentThread, Boolean _isAboutWindow) {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception ex) {
      // --- should not get into here anyway ---
    }

    setAlwaysOnTop(true);
    parentThread = _parentThread;

    contentPanel = (JPanel) getContentPane();
    contentPanel.setLayout(new BorderLayout());
    contentPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    int width = screen.width / 2;
    int height = (int) (screen.height / 1.66);
    int x = screen.width / 4;
    int y = (int) (screen.height / 4.5);

    this.setBounds(x, y, width, height);

    build_CLOSE_Panel();
  }

  private void build_CLOSE_Panel() {
    closePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton closeButton = new JButton(TXT_CLOSE);
    closeButton.setMnemonic(MN_CLOSE);
    closePanel.add(closeButton);
    closeButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent actionevent) {
        setVisible(false);
        LockSupport.unpark(parentThread);
      }
    });

    contentPanel.add(closePanel, BorderLayout.SOUTH);
    contentPanel.validate();
  }

  private void display_CLOSE_Panel() {
    // The visibility check skips the layout pass when nothing would change.
    if (!closePanel.isVisible()) {
      closePanel.setVisible(true);
      contentPanel.validate();
    }
  }

  private void hide_CLOSE_Panel() {
    if (closePanel.isVisible()) {
      closePanel.setVisible(false);
      contentPanel.validate();
    }
  }

  public void showStatement() {
    setVisible(true);
  }

  @Override
  public void run() {
    showStatement();
  }

}
